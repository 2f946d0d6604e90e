/*
 * Serves event field id 31: the view set's view is reset first, then the command's own resetView
 * runs, and its scope is returned.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

/***
 * Resets the view set and the view.
 */
public class ImmediateFetchCommand extends ClientCommand {

	public ImmediateFetchCommand(EventCommand request) {
		super(request);
	}

	@Override
	public ScopeBase execute() {
		new Scope();
		getViewSet().resetView();
		return resetView();
	}
}
