package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.JoinType;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;

/**
 * Creates the record set of the current cursor and registers it with the gateway context.
 */
public class CreateRecordCommand extends AbstractDataCommand {

	@Override
	public GatewayError execute() {
		beginExecute();
		RecordSet record = new RecordSet(getCursor().getRequest());
		record.setJoinType(JoinType.REGULAR);
		GatewayError error = new GatewayError();
		// A clone, so the title resolved by prepareRecord does not alter the cached template.
		GatewayField template = (GatewayField) getTemplate().clone();
		prepareRecord(template);
		// On failure no record set is registered, and later commands on this cursor fail their
		// requireTrue check.
		error.setErrorCode(getGateway().getGateway().createCursor(record, template));
		if (error.isRoot()) // keep the new record set for this cursor
			getGateway().putCursorRecord(getCursor(),record);
		applyResult(error);
		return error;
	}

}
