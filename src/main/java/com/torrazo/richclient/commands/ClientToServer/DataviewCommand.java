/*
 * Carries a dataview operation type and a task id for local handling. shouldWrite returns false so
 * the command is not written out; getCommandType throws, and buildAttributes only traces and
 * returns null. Subclasses set the type in their constructors.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.util.SystemUtils;

public class DataviewCommand extends XmlCommand implements TaskIdentified {
	
	private ViewCommand dataviewType;
	private String taskId;

	@Override
	protected String getCommandType() {
		throw(new UnsupportedOperationException()); // invalid call since this should never be serialized into xml
	}

	@Override
	protected String buildAttributes(Holder<Boolean> execOperCmndMoreData) {
		SystemUtils.traceFlag("Dataview commands need not be serialized", false);
		return null;
	}

	public void setDataviewType(ViewCommand dataviewCommandType) {
		this.dataviewType = dataviewCommandType;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;	
	}

	@Override
	protected boolean shouldWrite() {
		// dataview commands need not be serialized
		return false;
	}

	public ViewCommand getDataviewType() {
		return this.dataviewType;
	}

	@Override
	public String getTaskId() {
		return this.taskId;
	}
	
}
