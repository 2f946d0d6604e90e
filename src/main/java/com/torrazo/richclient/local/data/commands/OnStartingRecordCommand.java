package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.util.ScopeBase;

/***
 * Resets the view and iterates forward from the starting record.
 */
public class OnStartingRecordCommand extends RecordIterationCommand {

	public OnStartingRecordCommand(Command request) {
		super(request);
	}
	
	@Override
	protected void onFinished() {
		// After iteration the first row becomes current.
		getViewSet().setCurrentRow(0);
	}
	
	@Override
	protected boolean isForward() {
		return true;
	}
	
	@Override
	protected RecordStartTiming getState() {
		return RecordStartTiming.ON_STARTING_RECORD;
	}
	
	@Override
	public ScopeBase execute() {
		// Reset before iteration, so rows start from an empty view.
		getViewSet().resetView();
		return super.execute();
	}

	@Override
	protected AsciiValue createGateway() {
		// A fresh gateway on every call: iteration never starts from a stored position.
		return new AsciiValue(true);	
	}
}
