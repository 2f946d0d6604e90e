/*
 * Drops the data view's sort order by setting it to null and returns a new Scope in every case.
 * When no sort order is set, nothing is changed.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class ClearSortCommand extends ClientCommand {

	public ClearSortCommand(DataviewCommand clientToServerCommand) {
		super(clientToServerCommand);
	}

	@Override
	public ScopeBase execute() {

		if (getData().getSortOrder() != null) {
			getData().setSortOrder((SortParser) null);
		}

		return new Scope();
	}
}
