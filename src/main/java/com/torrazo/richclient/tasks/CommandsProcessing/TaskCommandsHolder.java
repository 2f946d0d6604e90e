/*
 * Binds one task handler at construction, a new subform handler when inSubform is true and a new
 * remote handler otherwise, and returns it unchanged on every call.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.tasks.RemoteTaskHandler;
import com.torrazo.richclient.tasks.SubformWindowTask;
import com.torrazo.richclient.tasks.TaskHandler;

public class TaskCommandsHolder implements TaskHandlerProvider{

	TaskHandler taskHandler; 
	
	/**
	 * ctr
	 * @param inSubform
	 */
	public TaskCommandsHolder(boolean inSubform){
		if(inSubform)
			taskHandler = new SubformWindowTask();
		else
			taskHandler = new RemoteTaskHandler();
	}
	
	@Override
	public TaskHandler getTaskHandler() {
		return taskHandler;
	}
}
