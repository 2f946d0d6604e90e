package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.local.data.DataAccess;
import com.torrazo.richclient.util.ScopeBase;

/**
 * Superclass for the local data commands. Holds the data context common to all commands.
 */
public abstract class BaseCommand {

	private DataAccess dataContext;
	
	/**
	 * Subclasses read the context back through getDataContext; it stays null until setDataContext
	 * is called.
	 */
	public void setDataContext(DataAccess dataContext) {
		this.dataContext = dataContext;
	}
	
	public abstract ScopeBase execute();
	
	public DataAccess getDataContext()
	{
		return dataContext;
	}
}
