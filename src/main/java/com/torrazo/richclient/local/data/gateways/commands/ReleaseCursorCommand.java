/*
 * Releases the cursor's record set in the gateway and removes it from the cursor map; with no
 * record set it returns a fresh success.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;

/**
 * Releases the record set of the current cursor.
 */
public class ReleaseCursorCommand extends AbstractDataCommand {

	@Override
	public GatewayError execute() {
		beginExecute();
		GatewayError error = new GatewayError();
		RecordSet record = getGateway().getCursorRecord(getCursor());
		if (record != null) {
			error.setErrorCode(getGateway().getGateway().releaseCursor(record));
			// The mapping is removed even when the gateway release fails.
			getGateway().removeCursorRecord(getCursor());
		}

		applyResult(error);
		return error;
	}

}
