package com.torrazo.richclient.remote;

import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

/**
 * Handles the AddUserRange command
 *
 */

public class AddUserRangeCommand extends RemoteCommand
{
	/** The RangeFilter object which was transmitted in the command */
	RangeFilter rangeTask;
	
	public AddUserRangeCommand(com.torrazo.richclient.commands.ClientToServer.AddUserRangeCommand commandData)
	{
		super(commandData);
		rangeTask = commandData.getRange();
	}
	
	/**
	 * Updates the task's range list with the current rangeTask
	 */
	@Override
	public ScopeBase execute() {
		Scope result = new Scope();
		// The list is created on first use. Each execute appends, so running the same command
		// twice adds the filter twice.
		if (getTask().getUserRanges() == null)
			getTask().setUserRanges(new ArrayList());
		getTask().getUserRanges().add(rangeTask);
		return result;
	}

}
