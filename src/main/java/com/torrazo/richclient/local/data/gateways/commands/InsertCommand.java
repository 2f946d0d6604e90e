package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.util.SystemUtils;

/**
 * Inserts the current record.
 */
public class InsertCommand extends AbstractDataCommand {

	/**
	 * Inserting a record:
	 * 1) checks that inserting is allowed;
	 * 2) copies the cursor values into the record set;
	 * 3) passes the record set to the gateway.
	 */
	@Override
	public GatewayError execute() {
		GatewayError error = new GatewayError();
		beginExecute();

		// A denial returns READ_ONLY from checkPermission and skips the insert.
		error = checkPermission(FetchOption.INSERT);
		if (error.isRoot()) {

			RecordSet record = getGateway().getCursorRecord(
					getCursor());
			SystemUtils.requireTrue(record != null);
			// Cursor values must be in the record set before the gateway inserts it.
			copyValues(record);
			error.setErrorCode(getGateway().getGateway().insert(record));
			applyResult(error);
		}

		return error;

	}
}
