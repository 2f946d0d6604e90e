package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.TaskManager;

/**
 * Local command is created when the message from server, contains the request that need to be treated locally.
 */
abstract public class LocalCommand{
	public abstract void execute();

	/**
	 * sending a command to right application
	 * @param command
	 */
	public void sendCommand(Command command) {
		TaskManager taskManager = TaskManager.getInstance();
		taskManager.setActiveTask(TaskManager.getInstance().getActiveTask());
		MgDataFiller activeDataFiller = taskManager.getDataFiller();	
		
		// The new command is queued, and then every pending command in the queue runs.
		activeDataFiller.getCommandQueue().enqueue(command);
		try {
			activeDataFiller.getCommandQueue().executePending((ValueSetter) null);
		} catch (Exception e) {
			// remove commands from queue if error occurs
			activeDataFiller.getCommandQueue().clear();
			// The queue is cleared before rethrowing, so no command from a failed send stays
			// queued for the next one.
			throw e;
		}

	}

}
