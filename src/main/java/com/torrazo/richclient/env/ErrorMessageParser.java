/*
 * Parses error-message XML while it is being constructed. Each ErrorMessage element's id attribute
 * is mapped to its text in the owner's messages table.
 */
package com.torrazo.richclient.env;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.util.ElementListener;

public class ErrorMessageParser implements ElementListener {

	final LanguageData languageData; // owner object
	private LanguageData owner;
	
	/**
	 * Parsing runs inside the constructor, so both fields must be set before parseBytes calls back
	 * into onElement.
	 */
	public ErrorMessageParser(LanguageData languageData, LanguageData owner, byte[] xmlData){
		this.languageData = languageData;
		this.owner = owner;
		XmlHandler handler = new XmlHandler(this);
		handler.parseBytes(xmlData);
	}
	
	public LanguageData getLanguageData(){
		return owner;
	}
	
	
	@Override
	public void onElement(String tagName , String tagContent, NamedValuesList listNV){

		if (tagName.equals("ErrorMessage")){
			getLanguageData().messages.put(listNV.findValues("id"), tagContent);
		}
	}
}
