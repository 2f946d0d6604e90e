/*
 * Sends a transaction flag, COMMIT by default, to the gateway on handle 10, and only while that
 * gateway is marked dirty.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;

public class TransactionCommand extends AbstractDataCommand {

	private TransactionFlag type;

	/**
	 * Default constructor. Uses the commit flag.
	 */
	public TransactionCommand() {
		setType(TransactionFlag.COMMIT);
	}

	public TransactionCommand(TransactionFlag flag) {
		setType(flag);
	}

	public void setType(TransactionFlag type) {
		this.type = type;
	}

	// TODO: verify why 10 here
	@Override
	public GatewayError execute() {
		// The handle must be set before the first getGateway call, because that call caches the
		// gateway it finds for the handle.
		setHandle(10);
		GatewayError error = new GatewayError();
		// only when the gateway has pending changes
		if (getGateway().isDirty()) {

			beginExecute();
			error.setErrorCode(getGateway().getGateway().transaction(getType().getCode()));

			applyResult(error);
			// Dirty is cleared only on success, so after a failure a later call sends the flag
			// again.
			if (error.isRoot())
				getGateway().setDirty(false);
		}
		return error;
	}

	public TransactionFlag getType() {
		return type;
	}
}
