package com.torrazo.richclient.remote;

import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

/**
 * Handles the AddUserSort command
 *
 */
public class AddUserSortCommand extends RemoteCommand
{
	/** The SortEntry object which was transmitted in the command */
	SortEntry sortTask;
	
	public AddUserSortCommand(com.torrazo.richclient.commands.ClientToServer.AddUserSortCommand command)
	{
		super(command);
		sortTask = command.getSortInfo();
	}
	
	/**
	 * Updates the task's sort list with the current sortTask
	 */
	@Override
	public ScopeBase execute() {
		Scope result = new Scope();
		// The list is created on first use. Each execute appends, so running the same command
		// twice adds the entry twice.
		if (getTask().getUserSorts() == null)
			getTask().setUserSorts(new ArrayList());
		getTask().getUserSorts().add(sortTask);
		return result;
	}

}
