/*
 * Re-fetches records: the buffer's search is reset, each record taken from the task's deleted list
 * is fetched while results stay root, then the current record is fetched and its edit ended with
 * that outcome.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;

public class FetchRecordCommand extends ClientCommand {

	public FetchRecordCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ScopeBase execute() {
		GatewayError gatewayResult = new GatewayError();
		ClientRecord activeRecord = getViewSet().getCurrentRecord();
		getViewSet().resetSearch();
		// The first non-root result stops further fetches, though the remaining deleted records
		// are still iterated, and it also skips the current record.
		for (ClientRecord deleted : ((ClientDataView) getTask().getDataView()).takeDeletedRecords())
			if (gatewayResult.isRoot())
				gatewayResult = getViewPanel().fetchByOperation(deleted);

		if (activeRecord != null && gatewayResult.isRoot()) {
			gatewayResult = getViewPanel().fetchByOperation(activeRecord);
			getViewSet().endEdit(gatewayResult.isRoot());
		}
		return gatewayResult;
	}
}
