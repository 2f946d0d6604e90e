package com.torrazo.richclient.runtime;

import com.torrazo.richclient.tasks.Task;

public class LinkElementFactory 
{
	/**
	 * create the link element according to whether the task has a virtual table with this id
	 */
	public LinkElement createElement (Task task, int id)
	{
		// A virtual table id gives a DataTableRecord; any other id gives a CachedTableCommand,
		// which does not receive the id.
		if (task.isVirtualTable(id)) 
			return new DataTableRecord (task, id);
		
		return new CachedTableCommand(task);
	}
}
