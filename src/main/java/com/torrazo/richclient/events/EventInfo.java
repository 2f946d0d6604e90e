package com.torrazo.richclient.events;

/**
 * Tells which sub task an event is meant for: the index of the sub task in its parent,
 * and the id of the task that raised it.
 */
public class EventInfo {

	private int taskIndex;
	private String taskId;

	public EventInfo(int taskIndex) {
		this.taskIndex = taskIndex;
	}

	public EventInfo(int taskIndex, String taskId) {
		this.taskIndex = taskIndex;
		this.taskId = taskId;
	}

	public int getTaskIndex() {
		return taskIndex;
	}

	public void setTaskIndex(int index) {
		taskIndex = index;
	}

	public String getTaskId() {
		return taskId;
	}
}
