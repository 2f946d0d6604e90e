/*
 * Receives start-element callbacks from the XmlHandler base and compares each element name with
 * "assembly"; it keeps no state of its own.
 */
package com.torrazo.unipaas.util;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;

public class AssemblyElementHandler extends XmlHandler {
	public AssemblyElementHandler() {
		super();
	}

	@Override
	/** Handler for start elements
	 */
	public void startElement(String qName, NamedValuesList attributes) {
		
		if (qName.equals("assembly") == true){
		}		
	}
}
