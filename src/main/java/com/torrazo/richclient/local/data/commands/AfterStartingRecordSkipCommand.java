/*
 * Starts from the view-frame entry keyed by the event id, like the backward after-starting-record
 * command, but iterates forward. The view set's ranges are cleared before the inherited iteration
 * runs.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.torrazo.richclient.util.ScopeBase;
import com.prirara.java.elemnts.Holder;

/***
 * Clears the ranges and iterates forward from the record after the starting record.
 */
public class AfterStartingRecordSkipCommand extends RecordIterationCommand {

	public AfterStartingRecordSkipCommand(EventCommand request) {
		super(request);
		rowOffset = request.getEventId();
	}

	@Override
	protected boolean isForward() {
		return true;
	}

	@Override
	public ScopeBase execute() {
		getViewSet().clearRanges();
		return super.execute();
	}

	@Override
	protected AsciiValue createGateway() {
		if (currentGateway == null) {
			Holder holder = new Holder(currentGateway);
			boolean found = getViewFrame().getEntryValue(new ViewKey(rowOffset), holder);
			currentGateway = (AsciiValue) holder.value;
			// When the lookup finds no entry, whatever it left in the holder is discarded for a
			// new AsciiValue(true), and that value is cached for later calls.
			if (!found) {
				currentGateway = new AsciiValue(true);
			}
		}
		return currentGateway;
	}

	@Override
	protected RecordStartTiming getState() {
		return RecordStartTiming.AFTER_STARTING_RECORD;
	}
}
