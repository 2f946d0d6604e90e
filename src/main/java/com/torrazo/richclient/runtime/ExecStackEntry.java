package com.torrazo.richclient.runtime;

public class ExecStackEntry
{
	// represents entry in the Exec Stack
	// contains task id, handler id, and index of the event item in the event handler

	private String taskId;
	private String handlerId;
	private int operIndex;

	public ExecStackEntry(String taskId, String handlerId, int operIndex)
	{
		setTaskId(taskId);
		setHandlerId(handlerId);
		setOperIndex(operIndex);
	}

	public final String getTaskId()
	{
		return taskId;
	}

	public final void setOperIndex(int operIndex)
	{
		this.operIndex = operIndex;
	}

	public final void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public final String getHandlerId()
	{
		return handlerId;
	}

	public final void setHandlerId(String handlerId)
	{
		this.handlerId = handlerId;
	}

	public final int getOperIndex()
	{
		return operIndex;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null obj gives false; otherwise obj must be an ExecStackEntry with non-null handler
		// and task ids.
		ExecStackEntry e2 = (ExecStackEntry)obj;
		return e2 != null && (e2.getHandlerId().equals(handlerId) && e2.getTaskId().equals(taskId) && e2.getOperIndex() == operIndex);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
