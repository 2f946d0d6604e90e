/*
 * Fetches the next record of the cursor's record set and copies its values back into the cursor.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.util.SystemUtils;

public class FetchNextCommand extends RecordCommand {

	@Override
	public GatewayError execute() {
		beginExecute();

		GatewayError error = new GatewayError();

		RecordSet record = getGateway().getCursorRecord(
				getCursor());
		SystemUtils.requireTrue(record != null);

		error.setErrorCode(getGateway().getGateway().fetchNext(record));
		// Values are copied whatever the fetch result is; applyResult then fills the error
		// arguments only on failure.
		copyRecordValues(record);
		endExecute();
		applyResult(error);
		return error;

	}
}
