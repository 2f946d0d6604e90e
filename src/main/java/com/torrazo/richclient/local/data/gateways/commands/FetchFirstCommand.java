/*
 * Fetches the first record of the cursor's record set and copies its values back into the cursor.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.util.SystemUtils;

public class FetchFirstCommand extends RecordCommand {

	@Override
	public GatewayError execute() {
		beginExecute();

		GatewayError error = new GatewayError();

		RecordSet record_ = getGateway().getCursorRecord(
				getCursor());
		SystemUtils.requireTrue(record_ != null);

		// The request is flagged with DUMMY_FETCH before the gateway fetch; NO_RECORD is returned
		// without filling the error arguments, while any other failure gets them.
		record_.getRequest().addOption(FetchOption.DUMMY_FETCH);
		error.setErrorCode(getGateway().getGateway().fetchFirst(record_));
		if (error.isRoot()) {
			copyRecordValues(record_);
			endExecute();
		} else if (error.getErrorCode() != ErrorCode.NO_RECORD)
			applyResult(error);
		return error;
	}

}
