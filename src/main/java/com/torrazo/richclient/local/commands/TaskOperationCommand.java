/*
 * Carries a rollback request to a task. The task id and rollback type are taken from the
 * RollbackCommand at construction. execute looks the task up using that id as a name and hands the
 * type to its transaction controller.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.ClientToServer.RollbackCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackType;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;

public class TaskOperationCommand extends LocalCommand {

	private RollbackType request;
	String taskId;

	public TaskOperationCommand(RollbackCommand command) {
		this.taskId=command.getTaskId();
		setRequest(command.getRollbackType());
	}

	@Override
	public void execute() {
		Task task= TaskManager.getInstance().findTaskByName(taskId);
		task.getTransactionController().sendCommand(getRequest());
		
	}

	public void setRequest(RollbackType request) {
		this.request = request;
	}

	public RollbackType getRequest() {
		return request;
	}

	}
