/*
 * Removes the user filters from the task's data view and returns a new Scope, with no gateway call
 * and no failure status of its own.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class ClearCommand extends ClientCommand {

	public ClearCommand(DataviewCommand clientToServerCommand) {
		super(clientToServerCommand);
	}

	@Override
	public ScopeBase execute() {

		getData().clearUserFilters();

		return new Scope();
	}
}
