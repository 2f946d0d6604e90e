package com.torrazo.richclient.util;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.util.ElementListener;
import com.torrazo.util.XmlParser;

import java.util.Stack;

public class XmlHandler {

	private Stack elementStack=new Stack();
	private ElementListener handler=null;

	public XmlHandler() {
	}

	public XmlHandler(ElementListener handler) {
		this.handler=handler;
	}
	
	/**
	 * called by the parser when an open tag is encountered
	 * @param tag name of tag
	 * @param attrs name/value pairs of the attributes of the element
	 */
	public void startElement(String tag,NamedValuesList attrs) {
		// Each start pushes a copy of the attributes, and endElement pops it for the matching
		// close tag.
		elementStack.push(new NamedValuesList(attrs));
	}
	
	/**
	 * called by the parser when a closing tag is encountered
	 * @param tag name of tag
	 * @param text text between the open and close tags
	 */
	public void endElement(String tag, String text) {
		// The pop happens only when a handler is set.
		if (handler!=null) {
			handler.onElement(tag, text, (NamedValuesList)elementStack.pop());
		}
	}

	/**
	 * Same as parseBytesChecked(input, false). Each call uses a fresh parser that calls back into
	 * this handler.
	 */
	public final void parseBytes(byte[] input) {
		XmlParser parser=new XmlParser(this);
		parser.parseBytesWithFlag(input, false);
	}
	
	public void parseBytesChecked(byte[] input,boolean checked) {
		XmlParser parser=new XmlParser(this);
		parser.parseBytesWithFlag(input, checked);
	}
	
}
