package com.torrazo.richclient.remote;

import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

/**
 * Handles the AddUserLocate command
 */

public class AddUserLocateCommand extends RemoteCommand
{
	/** The RangeFilter object which was transmitted in the command */
	RangeFilter locateTask;
	
	public AddUserLocateCommand(com.torrazo.richclient.commands.ClientToServer.AddUserLocateCommand commandData)
	{
		super(commandData);
		locateTask = commandData.getRange();
	}
	
	/**
	 * Updates the task's locate list with the current locateTask
	 */
	@Override
	public ScopeBase execute() {
		Scope result = new Scope();
		// The list is created on first use. Each execute appends, so running the same command
		// twice adds the filter twice.
		if (getTask().getUserLocates() == null)
			getTask().setUserLocates(new ArrayList());
		getTask().getUserLocates().add(locateTask);
		return result;
	}

}
