/*
 * Re-applies the buffer's active record through the view's key node and, when that result isRoot,
 * runs the view's before-compute step for the same record with all three flags false.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class ReloadRecordCommand extends ClientCommand {

	public ReloadRecordCommand(EventCommand command) {
		super(command);
	}

	@Override
	public ScopeBase execute() {
		DataAccessor currentKey = getViewSet().getActiveRecord();
		// Without a key node, an empty GatewayError is used as the result.
		GatewayError gatewayResult = getViewPanel().getKeyNode() != null ? getViewPanel().getKeyNode().applyLostRecord(currentKey) : new GatewayError();
		if (gatewayResult.isRoot()) {
			getViewPanel().getBeforeCompute().run(currentKey, false, false, false);
		}
		return gatewayResult;
	}
}
