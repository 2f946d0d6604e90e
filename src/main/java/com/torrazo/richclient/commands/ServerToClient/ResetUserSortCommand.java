/*
 * Asks the task named by taskid to reset its user sort order. It looks up the task and runs a
 * RESET_USER_SORT data view command through that task's data access router.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;

/***
 * Server Command - Reset the user sort order. 										
 *
 */
public class ResetUserSortCommand extends BaseCommand { 

	public ResetUserSortCommand() {
		
	}
		
	@Override
	public void handleResponse(ValueSetter setter) {		
		Task task = TaskManager.getInstance().getTaskById(getTaskId());	
		DataviewCommand cmd = CommandFactory.createDataviewCommand(getTaskId(), ViewCommand.RESET_USER_SORT);
		task.getDataAccessRouter().executeCommand(cmd);			
	}
	
}
