/*
 * Walks a fetched range of records and passes each record whose after-compute succeeds to the
 * fetch command's data consumer, then removes it from the view set. The gateway's iterating flag
 * is set for the duration. Afterwards the current record is restored by id and the data view's
 * changed flag is put back, so the iteration leaves the view where it was.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.DataConsumer;
import com.torrazo.richclient.commands.ClientToServer.FetchDataCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class ForEachRecordCommand extends StartingRecordBaseCommand {
	public DataConsumer command;

	public ForEachRecordCommand(Command command) {
		super(command);
		this.command = ((FetchDataCommand)command).dataConsumer;
	}

	@Override
	public ScopeBase execute() {
		boolean oldFlag = ((ClientDataView)this.getTask().getDataView()).isChanged();
		GatewayError execResult;

		this.getViewSet().setForward(!this.isForward()); // isForward() is the cursor's DIR_REVERSED (RangeView2.fetchRange)
		ClientRecord savedRecord = this.getViewSet().getCurrentRecord();

		getViewPanel().getGateway().setIterating(true);

		AsciiValue location = new AsciiValue(true);
		// The fetch starts from a fresh AsciiValue(true) location rather than the current
		// position.
		execResult = this.getViewPanel().fetchRange(this.isForward(), location);

		if (execResult.isRoot()) {
			DataAccessor current;
			while ((current = this.nextRecord()) != null) {
				// Records whose compute fails stay in the view set; accepted ones are removed once
				// the consumer has seen them.
				if (this.getCompute().run(current, true, false, false).isRoot()) {
					command.accept((ClientRecord)current);
					this.getViewSet().removeRecord(current);
				}
			}
		}
		getViewPanel().finishFetch();
		getViewPanel().getGateway().setIterating(false);

		if (savedRecord != null) {
			this.getViewSet().setCurrentRecordById(savedRecord != null ? savedRecord.getId() : Integer.MIN_VALUE);
			((ClientDataView)this.getTask().getDataView()).refreshCurrentRecord();
		}

		((ClientDataView)this.getTask().getDataView()).setChanged(oldFlag);
		return execResult;
	}
}
