package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.util.ScopeBase;

/***
 * Iterates the records from the starting record; the view is reset first
 * unless the current record is used.
 */
public class StartingRecordBaseCommand extends RecordIterationCommand {

	private boolean firstRecord;
	
	public StartingRecordBaseCommand(Command request) {
		super(request);
		setFirstRecord(true);
	}
	
	protected final void setFirstRecord(boolean value) {
		firstRecord = value;
	}
	
	protected final boolean fetchRecord() {
		return firstRecord;
	}
	
	@Override
	protected void onFinished() {
		getViewSet().setCurrentRow(0);
	}
	
	@Override
	protected boolean isForward() {
		return false;
	}
	
	@Override
	protected RecordStartTiming getState() {
		return RecordStartTiming.ON_STARTING_RECORD;
	}
	
	@Override
	public ScopeBase execute() {
		// A first-record command not using the current record resets the whole view; using it
		// resets only the records. With firstRecord false nothing is reset.
		if (fetchRecord() && !usesCurrentRecord()) {
			getViewSet().resetView();
		} else if (fetchRecord()) { // the current record is the view's only one, the first row fills it
			getViewSet().getView().resetRecords(true, false);
		}
		return super.execute();
	}

	@Override
	protected AsciiValue createGateway() {
		// A fresh gateway on every call.
		return new AsciiValue(true);
	}
}
