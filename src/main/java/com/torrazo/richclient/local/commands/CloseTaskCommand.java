/*
 * Requests a switch to a named task. The main view is refreshed first when that task is the
 * current one, and then a switch-task command built for the name is sent through sendCommand.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;

public class CloseTaskCommand extends LocalCommand {

	String taskName;
	public CloseTaskCommand(String taskName) {
		this.taskName=taskName;
	}

	@Override
	public void execute() {
		Task task= TaskManager.getInstance().findTaskByName(taskName);
		// Only the updateMainView call depends on this check; the switch command below is sent
		// whatever the check gives.
		if (task == TaskManager.getInstance().getDataFiller().getCurrentTask())
			// if task is active change application main view
		ClientApp.getInstance().updateMainView();
		Command newCommand = CommandFactory.createSwitchTaskCommand(taskName);
		super.sendCommand( newCommand);
	
	}

	
	
}
