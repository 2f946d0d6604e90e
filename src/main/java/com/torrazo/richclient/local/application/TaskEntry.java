/*
 * Holds the URL, tags and execution right index stored for one registered task; the constructor
 * fills all three through the setters.
 */
package com.torrazo.richclient.local.application;

class TaskEntry {
	final TaskRegistry owner;
	private String tags;
	private int executionRightIdx;
	private String url;

	public TaskEntry(TaskRegistry owner, String taskUrl, String tags, int executionRightIdx) {
		this.owner = owner;
		setUrl(taskUrl);
		setTags(tags);
		setExecutionRightIdx(executionRightIdx);
	}

	/// return task tags
	public String getTags() {
		return tags;
	}

	/// set execution right of task
	public void setExecutionRightIdx(int executionRightIdx) {
		this.executionRightIdx = executionRightIdx;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Zero or less makes TaskRegistry.isExecutionAllowed fall back to the right of the main
	 * program with the same control index.
	 */
	public int getExecutionRightIdx() {
		return executionRightIdx;
	}
}
