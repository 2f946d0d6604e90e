package com.torrazo.unipaas.util;

import com.torrazo.util.XmlParser;

/**
 * Holds the ctl_idx and isn attributes read from an XML element.
 */
public class ObjectRef {
	public int ctlIdx;
	public int isn;
	
	/**
	 * C'TOR
	 */
	public ObjectRef(int ctlIdx, int isn){
		setCtlIdx(ctlIdx);
		setIsn(isn);
	}
	
	/**
	 * A static method that parses XML string to Object Reference
	 * @param xmlString
	 */
	public static ObjectRef parse(String xmlString){
		ObjectRefHandler handler = new ObjectRefHandler();
		XmlParser parser = new XmlParser(handler); 
		
		parser.parseString(xmlString);
		return handler.getRef();
	}
	
	/**
	 * setters
	 * 
	 */
	private void setCtlIdx(int id){
		ctlIdx = id;
	}
	
	private void setIsn(int isn){
		this.isn = isn;
	}

	/**
	 * Getters
	 * 
	 */
	public int getCtlIdx(){
		return ctlIdx;
	}

	public int getIsn(){
		return isn;
	}
	
	/**
	 * String representation of the object
	 * 
	 */
	public String toString(){
		// Example: ctlIdx 3 and isn 7 print as "{Object Ref: 3,7}".
		return "{Object Ref: " + getCtlIdx() + "," + getIsn() + "}";
	}
}
