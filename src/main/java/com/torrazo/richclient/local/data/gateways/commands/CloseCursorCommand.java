/*
 * Drops one reference to the record's data source, and asks the gateway to close it only for the
 * last reference.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.DataReference;
import com.torrazo.richclient.local.data.gateways.GatewayError;

/**
 * Closes the data source when its last reference is released.
 */
public class CloseCursorCommand extends AbstractDataCommand {

	@Override
	public GatewayError execute() {
		beginExecute();
		DataReference ref = getGateway().getRefCounter(getRecord());
		GatewayError error = new GatewayError();
		if (ref != null) {
			if (ref.isSingle()) {
				error.setErrorCode(getGateway().getGateway().closeDataSource(getRecord()));
			}

			// A fresh GatewayError counts as success, so a shared reference is released without
			// closing anything.
			if (error.isRoot())
				ref.release();
			applyResult(error);
		}
		return error;
	}

}
