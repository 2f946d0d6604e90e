/*
 * Base for searches that find one record and keep its view-frame position as a filter. execute
 * positions the view panel from createGateway in the isForward direction and reads records until
 * the subclass's compute chain accepts one. It stores that record's position and keeps the record
 * current across a data view reset. When nothing is found, it moves back to the record that was
 * current before.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class RecordSearchCommand extends StartingRecordBaseCommand {
	
	/***
	 * Filter looked up for the found record
	 */
	private AsciiValue rangeFilter;
	
	public RecordSearchCommand(Command request) {
		super(request);
	}
	
	protected final void updateStateFlags(AsciiValue filter) {
		rangeFilter = filter;
	}
	
	public final AsciiValue getFilter() {
		return rangeFilter;
	}
	
	// positions the cursor and reads records until one passes the compute
	private boolean locateNext() {
		boolean result = true;
		AsciiValue key = createGateway();
		// A zero start key means there is nothing to search, so the view is not committed either.
		if (key.isZero()) {
			result = false;
		} else {
			if (getViewPanel().fetchRange(isForward(), createGateway()).isRoot()) {
				DataAccessor rec = nextRecord();
				while(rec != null) {
					if (getCompute().run(rec, true, false, false).isRoot()) {
						break;
					}
					rec = nextRecord();
				}
				if (rec == null) {
					result = false;
				} else { // the position of the record found, read before the commit drops the positions
					Holder position = new Holder(null);
					getViewFrame().getEntryValue(new ViewKey(rec.count()), position);
					updateStateFlags((AsciiValue) position.value);
				}
			} else {
				result = false;
			}
			getViewSet().commitView();
		}
		return result;
	}
	
	@Override
	protected boolean isFinished(int rowCount) {
		// Any fetched row ends the iteration, since a search needs only one record.
		return rowCount > 0 ? true : super.isFinished(rowCount);
	}

	@Override
	protected DataAccessor nextRecord() {
		DataAccessor next = getViewSet().fetchRecord(false);
		// A record the panel cannot fetch as current becomes the view set's current record, and
		// null is returned, which ends the search loop as not found.
		if (!getViewPanel().fetchCurrent(next).isRoot()) {
			getViewSet().setCurrentRecord(next);
			next = null;
		}
		return next;
	}
	
	@Override
	public ScopeBase execute() {
		DataAccessor previous = getViewSet().getCurrentRecord();
		if (locateNext()) {
			DataAccessor current = getViewSet().getCurrentRecord();
			// The reset would lose the found record, so it is read before the reset and set again
			// after it.
			getData().resetDataView();
			getViewSet().setCurrentRecord(current);
		} else {
			// go back to the previous record
			getViewSet().moveToIndex(
				previous != null? previous.count() :  
					Integer.MIN_VALUE);
		}
		return new GatewayError();	
	}

}
