/*
 * Reopens a write transaction on gateway handle 10 while data source references remain, and marks
 * the gateway dirty so that a later TransactionCommand runs.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;

public class ReopenCommand extends AbstractDataCommand  {

	@Override
	public GatewayError execute() {
		GatewayError error=new GatewayError();
		setHandle(10);
		// reopen the write transaction only while data sources are still referenced
		boolean dirty = getGateway().hasRefCounters();
		if(dirty)
		{
			// setRecord clears the cached template, so a failing applyResult takes the template
			// and the record name from this first data key.
			setRecord(getGateway().getFirstDataKey());

			beginExecute();
			getGateway().setDirty(dirty);
			error.setErrorCode(getGateway().getGateway().transaction(TransactionFlag.OPEN_WRITE.getCode()));
			applyResult(error);
		}
		return error;
	}

}
