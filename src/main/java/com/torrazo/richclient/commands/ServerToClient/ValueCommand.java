/*
 * Hands a field value received from the server to the caller's ValueSetter. A null flag passes
 * null with type NONE; otherwise it passes the unescaped text with the type parsed from attr.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

/***
 * Server Command - Retrieve the field's value from server.
 * 										
 *
 */
public class ValueCommand extends BaseCommand {
  
	boolean isNull;
	/**
	 * Stays NONE when no attr key arrives.
	 */
	DataType attribute = DataType.NONE;
	String value;
	
	public ValueCommand () {
		
	}
	
	@Override
	public void handleResponse(ValueSetter setter) {
		
		if (isNull)
		{
			setter.handle(null, DataType.NONE);			
		}
		else
		{
			// a missing value is passed on as an empty string
			if(this.value == null) {
				// Because the field itself is replaced, a repeated call also passes the empty
				// string.
				this.value = "";
				
			}			
			setter.handle(value, attribute);
		}	
				
	}
	
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("null")) {
			// Only 1 marks the value null.
			isNull = XmlParser.toInt(value) == 1 ? true : false;
		} else if (key.equals("attr")) {
			attribute = DataType.fromChar(value.charAt(0));
		} else if (key.equals("val")) {
			this.value = XmlParser.unescape(value);
		} else
			super.handleKeyValue(key, value);
	}
	
	
}
