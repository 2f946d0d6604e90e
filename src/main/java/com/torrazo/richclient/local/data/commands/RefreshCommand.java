/*
 * Resets the task's data view, then clears its pending entries, and returns a new Scope without
 * any gateway call.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class RefreshCommand extends ClientCommand {

	public RefreshCommand(DataviewCommand clientToServerCommand) {
			super(clientToServerCommand);
		}

	@Override
	public ScopeBase execute() {
		getData().resetDataView();
		getData().clearPending(); // the user ranges

		return new Scope();
	}
}
