/*
 * Adds the command's SortEntry to the local data's sort order, creating a SortParser on first use
 * so entries from successive sort commands accumulate on the same parser; returns an empty Scope.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortCommand;
import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class SortCommand extends ClientCommand {

	SortEntry sortEntry;

	public SortCommand(AddUserSortCommand command) {
		super(command);
		sortEntry = command.getSortInfo();
	}

	@Override
	public ScopeBase execute() {

		if (getData().getSortOrder() == null) {
			getData().setSortOrder(new SortParser());
		}
		getData().getSortOrder().addSort(sortEntry);
		return new Scope();
	}
}
