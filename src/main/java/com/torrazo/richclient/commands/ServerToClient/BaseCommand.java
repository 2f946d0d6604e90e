/*
 * Holds the state that the server commands share: the sequence code, the target task id from the
 * taskid key, and a decoded oldid whose presence marks the command cancelled. Subclasses parse
 * their own keys and pass the rest here. By default a command does not block the server and
 * reports itself complete.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.CommandListener;
import com.torrazo.util.StringUtil;

/***
 * Server Command - Base class.
 *
 */
public abstract class BaseCommand implements CommandListener {

	private int sequence;
	private String taskId;
	@SuppressWarnings("unused")
	private String caller;
	private String oldId = null;
		
	@Override
	public void handleCode(int value) {
		sequence = value;		
	}

	
	protected void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public void handleKeyValue(String key, String value) {
		// Keys other than taskid and oldid are ignored here, which ends the delegation chain for
		// the subclasses' unmatched keys.
		if (key.equals("taskid")) {
			taskId = value;
		} else if (key.equals("oldid")) {
			oldId = StringUtil.decode(value);
		}

	}

	@Override
	public boolean isPending() {
		return false;
	}
	
	@Override
	public String getTaskId() {
		return taskId;
	}

	@Override
	public int getCode() {
		return sequence;
	}

	protected void setCaller(String objectId) {
		caller = objectId;
	}
	
	@Override
	public boolean isComplete() {
		return true;
	}
	
	@Override
	public boolean isCancelled() {
		return oldId != null;
	}	
	
}
