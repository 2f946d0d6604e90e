/*
 * Opens a task by sending a run-task command built from its fields. A factory or subclass fills
 * the key, container, data, task id, tag list and reference through the setters before execute.
 * execute asks the application whether the key may run, turns the key into a taskURL element
 * through the registry and sends it. If the key may not run, it shows an error message on the
 * owner task instead.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.application.TaskRegistry;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.MessageKeys;

/**
 * Command to open task
 */
public class OpenTaskCommand extends LocalCommand {

	private TaskKey task=null;
	private ExpressionList container;
	private DataBuffer data;
	private boolean allowRun;
	private String taskId;
	private String tagList;
	private String reference;

	/**
	 * Starts at Integer.MIN_VALUE and is passed unchanged to the run-task command unless setHandle
	 * is called.
	 */
	private int handle;
	
	/**
	 * @param task
	 */
	public OpenTaskCommand(TaskKey task) {
		setTask(task);
		setAllowRun(false);
		handle = Integer.MIN_VALUE;
	}

	
	/**
	 * Returns null when the registry has no URL for the key. Otherwise it builds an element like
	 * <taskURL xmlId="U" tagList="T"></taskURL> from the URL U and the key's tags T.
	 */
	public static String buildTaskUrl(TaskRegistry taskRegistry, TaskKey task) {
		String taskURL = taskRegistry.getTaskUrl(task);
		return taskURL == null ? null : 
			"<taskURL xmlId=\"" +taskURL + "\" tagList=\"" + taskRegistry.getTaskTags(task) + "\"></taskURL>";
		
	}
	
	/**
	 * executes open task command on runtime side
	 */
	public void execute() {
		if (ClientApp.getInstance().getLocalManager().getApplication().getApplication().isExecutionAllowed(task)) {
		String taskURL = buildTaskUrl((TaskRegistry)ClientApp.getInstance().getLocalManager().getApplication().getApplication(),getTask());
		// When buildTaskUrl returns null, openTask stays null and that null is what sendCommand
		// receives.
		Command openTask = (taskURL == null) ? null : CommandFactory.createRunTaskCommand(taskURL, getContainer(),
						getData(), isAllowRun(), getTaskId(), getTagList(), getHandle(), getReference());
		super.sendCommand(openTask);
		} else {
			// Here taskId is used as a task name to find the owner task that the message is shown
			// for.
			DateTimeFormats.showMessage((Task)TaskManager.getInstance().findTaskByName(taskId).getOwnerTask(),
					MessageKeys.cstioStrErr2, ClientApp.getMainWindow());
		}
	}
	
	public void setHandle(int handle) {
		this.handle = handle;
	}

	public void setData(DataBuffer data) {
		this.data = data;
	}

	public void setContainer(ExpressionList c) {
		this.container = c;
	}

	public void setTask(TaskKey task) {
		this.task = task;
	}
	
	protected void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	protected void setAllowRun(boolean allowRun) {
		this.allowRun = allowRun;
	}
	
	public TaskKey getTask() {
		return task;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}


	public ExpressionList getContainer() {
		return container;
	}


	public void setReference(String reference) {
		this.reference = reference;
	}


	public DataBuffer getData() {
		return data;
	}


	protected boolean isAllowRun() {
		return allowRun;
	}


	protected String getTaskId() {
		return taskId;
	}


	public String getTagList() {
		return tagList;
	}


	public String getReference() {
		return reference;
	}


	public int getHandle() {
		return handle;
	}


}
