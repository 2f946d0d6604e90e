/*
 * Builds an ObjectRef from the ctl_idx and isn attributes of parsed XML and keeps it for getRef,
 * which returns null until an element has been seen.
 */
package com.torrazo.unipaas.util;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;

public class ObjectRefHandler extends XmlHandler {
	
	private ObjectRef ref; 
	
	private void setRef(ObjectRef ref){
		this.ref = ref;
	}
	
	public ObjectRef getRef(){
		return this.ref;
	}
	
	
	@Override
	public void startElement(String qName, NamedValuesList attributes){
		super.startElement(qName,attributes);
		
		// Every start element replaces the stored ref, so the last element wins; a non-numeric
		// attribute value makes parseInt throw.
		int ctlIdx = Integer.parseInt(attributes.findValues("ctl_idx"));
		int isn    = Integer.parseInt(attributes.findValues("isn"));
		
		setRef(new ObjectRef(ctlIdx,isn));
	 
	}
}
