package com.torrazo.richclient.remote;

import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.TaskIdentified;
import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.local.data.commands.BaseCommand;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

/**
 * Base class for all remote commands. This class contains all the properties that are common to all commands.
 * It also implements a default of the execute method for commands which have no specific handling.
 */
public class RemoteCommand extends BaseCommand {
	private XmlCommand command;
	private Task task;

	public RemoteCommand(XmlCommand command) {
		setCommand(command);
		// Only commands that carry a task id get a task. For others, getTask() returns null.
		if (command instanceof TaskIdentified)
			setTask(TaskManager.getInstance().getTaskById(((TaskIdentified) command).getTaskId()));
	}

	private void setCommand(XmlCommand command) {
		this.command = command;
	}

	protected void setTask(Task task) {
		this.task = task;
	}

	/**
	 * Does not execute the command, just queues it on the task and signals pending work
	 */
	@Override
	public ScopeBase execute() {
		getTask().getDataFiller().getPendingCommands().enqueue(getCommand());
		RemoteCommandProcessorFactory.getInstance().setPendingWork(PendingWorkState.TASKS_AND_COMMANDS);
		return new Scope();
	}

	public XmlCommand getCommand() {
		return command;
	}

	protected Task getTask() {
		return task;
	}

}
