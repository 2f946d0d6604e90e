/*
 * Marks the task's transaction entry active and adds one level to the shared
 * LocalTransactionController depth. A gateway transaction is opened only when that depth is zero.
 * An entry that is already running is left alone, and the initial status is returned unchanged.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.util.ScopeBase;

public class BeginTransactionCommand extends ClientCommand {

	public BeginTransactionCommand(DataviewCommand clientToServerCommand) {
		super(clientToServerCommand);
	}

	@Override
	public ScopeBase execute() {
		ScopeBase status = new GatewayError();

		TaskEntry taskEntry = getData().getTransaction();
		if (!taskEntry.isRunning()){
			// Open a gateway transaction only if none is open yet
			if (LocalTransactionController.transactionDepth == 0) {
				status = CommandFactory.createClientCommand(getLocalContext()).execute();
			}

			// Depth rises only on success, so a failed open leaves the counter as it was. At
			// nonzero depth no gateway command runs, and the initial GatewayError decides the
			// outcome.
			if (status.isRoot()) {
				taskEntry.setActive(true);
				LocalTransactionController.transactionDepth++;
			}
		}

		return status;
	}
}
