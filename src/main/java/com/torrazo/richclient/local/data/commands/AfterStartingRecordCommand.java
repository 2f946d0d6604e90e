/*
 * Iterates records backward with the after-starting-record timing, starting from the view-frame
 * position stored under the event id used as row offset. When no position is stored there, a new
 * AsciiValue(true) is the start instead.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.prirara.java.elemnts.Holder;

public class AfterStartingRecordCommand extends RecordIterationCommand {

	@Override
	protected boolean isForward() {
		return false;
	}
	
	@Override
	protected AsciiValue createGateway() {
		// The looked-up value is cached in currentGateway, so repeated calls reuse one start
		// position.
		if (currentGateway == null) {
			Holder holder = new Holder(currentGateway);
			boolean found = getViewFrame().getEntryValue(new ViewKey(rowOffset), holder);
			currentGateway = (AsciiValue) holder.value;
			if (!found) {
				currentGateway = new AsciiValue(true);
			}
		}
		return currentGateway;
	}
	
	public AfterStartingRecordCommand(EventCommand request) {
		super(request);
		rowOffset = request.getEventId();
	}
	
	@Override
	protected RecordStartTiming getState() {
		return RecordStartTiming.AFTER_STARTING_RECORD;
	}
	
}
