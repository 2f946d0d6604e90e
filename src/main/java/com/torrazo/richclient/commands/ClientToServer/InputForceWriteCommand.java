/*
 * Serializes a single escaped input parameter as the iniputParam attribute under the
 * iniputForceWrite command type, and reports no focus list.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.Xml.XmlParser;

public class InputForceWriteCommand extends XmlCommand{
	private String inputParam;

	InputForceWriteCommand() {
	}

	@Override
	protected String getCommandType() {
		return "iniputForceWrite";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> moreDataNeeded) {
		StringBuilder xml = new StringBuilder();
		// Writes no task id, building the attribute directly instead of through CommandXmlWriter.
		xml.append(" iniputParam=\"" + XmlParser.escape(getInputParam()) + "\"");
		return xml.toString();
	}

	public void setInputParam(String inputParam) {
		this.inputParam = inputParam;
	}

	public String getInputParam() {
		return this.inputParam;
	}
	
	@Override
	protected boolean hasFocusList() {
		return false;
	}	
	
}
