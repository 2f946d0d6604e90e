/*
 * Wraps a dataview command so that executing it asks the view panel for its next record and
 * returns that scope.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.ScopeBase;

public class ResultCommand extends ClientCommand {

	public ResultCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ScopeBase execute() {
		return getViewPanel().fetchNextRecord();
	}

}
