/*
 * Runs the view's before-compute step for a key supplied through setKey, with its last flag true,
 * then refreshes the task's record when the command asked for it; a new GatewayError is always
 * returned.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ObjectEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class SetCurrentRecordCommand extends ClientCommand {

	private DataAccessor key;
	private boolean refreshAfter;

	public SetCurrentRecordCommand(ObjectEventCommand command) {
		super(command);
		// The refresh choice is fixed at construction from buildFocusAttributes on the incoming
		// command.
		this.setRefreshAfter(command.buildFocusAttributes());
	}

	private void setRefreshAfter(boolean refreshAfter) {
		this.refreshAfter = refreshAfter;
	}

	private boolean isRefreshAfter() {
		return refreshAfter;
	}

	public final DataAccessor getKey() {
		return key;
	}

	public final void setKey(DataAccessor key) {
		this.key = key;
	}

	@Override
	public ScopeBase execute() {
		GatewayError gatewayResult = new GatewayError();
		// getKey is null unless setKey ran before execute.
		getViewPanel().getBeforeCompute().run(getKey(), false,  false, true);
		if (isRefreshAfter())
			getTask().refreshRecord();
		return gatewayResult;
	}
}
