/*
 * Records a task with a name, a kind character, a mode and an active flag. Mode starts as 'T', and
 * kind 0 means no kind was set, which hasKind tests.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.tasks.Task;

public class TaskEntry 
{
	public int index;
	private Task task;
	private boolean active;
	private String name;
	
	private char kind = 0;
	
	private char mode = 0;

	public TaskEntry(Task task, String name, boolean activeStack)
	{	
		setTask(task);
		this.name = name;
		
		mode = 'T';
		
		// Joining the active stack increments the shared nested depth first and uses the new depth
		// as the index, so depth 2 gives index 3.
		if (activeStack)
			setIndex(++LocalTransactionController.nestedDepth);
	}




	public void setKind(char kind) 
	{
		this.kind = kind;
	}
	
	public void setIndex(int index) 
	{
		this.index = index;
	}
	
	public void setTask(Task task) 
	{
		this.task = task;
	}
	
	public void setActive(boolean value) 
	{
		this.active = value;
	}

	
	public boolean isActive() 
	{		
		return this.active;
	}

	public Task getTask() 
	{
		return task;
	}

	public boolean matchesKind(char ch) 
	{		
		return kind == ch;
	}

	public boolean isTask(Task callingTask) 
	{	
		// Compares by reference identity, not equals.
		return (callingTask == getTask());
	}

	
	public void setMode(char mode)
	{
		this.mode = mode;
	}

	/**
	 * Running is the same as the active flag.
	 */
	public boolean isRunning() 
	{		
		return isActive();
	}

	public boolean hasKind() 
	{		
		return (kind != 0);
	}

	public char getMode()
	{
		return mode;
	}

	public String getName()
	{
		return name;
	}
};
