/*
 * Accumulates the attribute part of a command's XML element in a string builder. Each append adds
 * a leading space and name="value", and getXml returns everything written so far. Values are
 * written as given, so callers escape strings themselves; only cache entry keys and values are
 * escaped here.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.LocateMode;
import com.torrazo.util.Xml.XmlParser;

import java.util.Map;
import java.util.Set;

/**
 * This class knows specific details of how XML is constructed for client to server commands
 *
 */
class CommandXmlWriter {

	StringBuilder xml;
	
	CommandXmlWriter() {
		xml = new StringBuilder();
	}
	
	public String getXml() {
		return xml.toString();
	}
	
	public void appendFieldId(int fieldId) {
		appendAttribute("fieldid", fieldId);		
	}
	
	public void appendRealRefresh(LocateMode refreshMode) {
		if (refreshMode != LocateMode.NONE) 
			appendAttribute("realRefresh", refreshMode.getCode());		
	}
	
	public void appendTaskId(String taskId) {
		// Writes the id returned by TaskManager's lookupTaskId for the given id, not the id
		// itself.
		appendAttribute("taskid", TaskManager.getInstance().lookupTaskId(taskId));
	}
	
	public void appendAttribute(String attrName, char attrVal) {
		xml.append(" " + attrName + "=\"" + attrVal + "\"");
	}
	
	public void appendAttribute(String attrName, int attrVal) {
		xml.append(" " + attrName + "=\"" + attrVal + "\"");
	}
	
	/**
	 * A null value is written as the text null by string concatenation.
	 */
	public void appendAttribute(String attrName, String attrVal) {
		xml.append(" " + attrName + "=\"" + attrVal + "\"");
	}

	public void appendCacheEntries(Map entries, Holder<Boolean> shouldPreProcess, boolean isAccessingServerUsingHTTPS) {
		if (isAccessingServerUsingHTTPS) {
			xml.append(" isAccessingServerUsingHTTPS=\"Y\"");
		}
		// With entries present, the holder is set true, the open tag is closed with '>', one
		// cacheFileInfo child is written per entry, and the text ends at '   </command' so the
		// caller's closing '>' completes it. For example, one entry gives shouldPreProcess="Y">, a
		// child line, then </command. With no entries the tag is left open.
		if (entries != null && entries.size() > 0) {

			shouldPreProcess.value = true;
			xml.append(" shouldPreProcess=\"Y\"");
			xml.append(">\n");
			
			Set<Map.Entry<String, String>> entrySet = entries.entrySet();
			
			for (Map.Entry<String, String> entry : entrySet) {
				xml.append("      <"); // We don't put a '/' in this line's end
										// because we progress by writing
										// "   </command"
				xml.append("cacheFileInfo ");
				xml.append("serverPath=\"" + escapeValue(entry.getKey()) + "\" ");
				xml.append("timeStamp=\"" + escapeValue(entry.getValue()) + "\"");

				xml.append("/>\n");
			}
			xml.append("   </command"); // after a closing '>' we are to
										// write '</command>'
		}
	}
	
	public void appendCloseSubformOnly(boolean closeSubfOnly) {
		if (closeSubfOnly) 
			appendAttribute("closeSubformOnly", "1");		
	}
	
	public void appendDitIndex(int ditIndex) {
		// Integer.MIN_VALUE marks an unset index and writes nothing.
		if (ditIndex > Integer.MIN_VALUE) 
			appendAttribute("ditidx", ditIndex);		
	}
	
	public void appendMagicEvent(int evntId) {
		appendAttribute("magicevent", evntId);		
	}

	private static String escapeValue(String val) {
		return val != null ? XmlParser.escape(val) : val;
	}
	
}
