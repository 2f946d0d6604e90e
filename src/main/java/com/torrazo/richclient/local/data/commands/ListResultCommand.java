/*
 * Loads the views for the current task through ViewLoader, stores that list on the local data
 * access as its user ranges, and returns an empty Scope.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.ArrayList;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.tasks.ViewLoader;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class ListResultCommand extends ClientCommand {

	public ListResultCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ScopeBase execute() {
		ArrayList views = (ArrayList) ViewLoader.loadViews(getTask());
		getData().setUserRanges(views);
		return new Scope();
	}
}
