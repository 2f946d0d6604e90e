package com.torrazo.richclient.commands.ClientToServer;

/**
 * interface for explicitly stating which command refers to a TaskId
 *
 */
public interface TaskIdentified {
	
	/**
	 * Returns the id as the command holds it; writers map it through TaskManager before sending.
	 */
	String getTaskId();

} // interface
