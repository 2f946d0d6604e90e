package com.torrazo.richclient.tasks;

import com.torrazo.richclient.gui.TableFormController;

/**
 * Carries what a new task needs to know about the place it is opened from: the calling task,
 * the task that becomes its parent on the path, and the form that was active.
 */
public class TaskEventListener {

	private final Task callingTask;
	private final Task pathParent;
	private final TableFormController activeForm;

	public TaskEventListener() {
		this(null, null, null);
	}

	public TaskEventListener(Task callingTask, Task pathParent, TableFormController activeForm) {
		this.callingTask = callingTask;
		this.pathParent = pathParent;
		this.activeForm = activeForm;
	}

	public Task getCallingTask() {
		return callingTask;
	}

	public Task getPathParent() {
		return pathParent;
	}

	public TableFormController getActiveForm() {
		return activeForm;
	}

}
