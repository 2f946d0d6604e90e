package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.util.ElementListener;
import com.torrazo.util.Xml.XmlParser;

import java.util.Hashtable;

// Parses inside body of links element returns one or more LinkElement
public class LinksXmlHandler implements ElementListener {

	Hashtable entries;
	Task taskManager;
	LinkElementFactory keyMap;
	
	// Construct parser and read the XML into link elements stored in entries
	public LinksXmlHandler(Task taskManager, Hashtable entries, byte[] xml) {
		this.entries = entries;
		this.taskManager = taskManager;
		keyMap = new LinkElementFactory();
		
		// create a basic XML handler (based on ElementListener which handles
		// callbacks when element and its attributers are encoutered
		XmlHandler LinksParser = new XmlHandler(this);
		// Parsing runs inside the constructor, so entries is complete once it returns.
		LinksParser.parseBytes(xml);
	}
	
	@Override
	public void onElement(String qName, String text, NamedValuesList attrs) {
		// Only elements with a tableIndex attribute become links; its value picks the element
		// type.
		String indexValue = attrs.findValues("tableIndex");
		if (indexValue != null) {
			int linkType = XmlParser.toInt(indexValue);
			LinkElement item = keyMap.createElement(taskManager, linkType);
			// Removed first so readAttributes never sees it.
			attrs.remove2("tableIndex");
			item.readAttributes(attrs);
			// A repeated id replaces the earlier link.
			entries.put(item.getId(), item);
		}
	}
}
