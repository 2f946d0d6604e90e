/*
 * Refetches a task's data view for a sort or locate request and positions on a record. The
 * command's sort info picks the location mode, which decides the starting gateway in
 * createGateway. In CURRENT_LOCATION mode it reads the stored location at rowOffset, runs a pass
 * that stops at recordIndex, runs the inherited fetch, and then finds the record by that location.
 * On success it clears the user ranges, the user locates and the sort order.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.ClientToServer.SortTaskCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.LocateMode;

public class LocateRecordCommand extends FirstChunkCommand {
	/**
	 * True only during runWithCurrentLocation's pass; isForward returns it, so every other pass
	 * runs with isForward false.
	 */
	private boolean locating = false;
	/**
	 * Becomes AFTER_STARTING_RECORD once the locating pass finds the location in the view frame,
	 * which makes later fetches move to the anchor record.
	 */
	private RecordStartTiming state = RecordStartTiming.ON_STARTING_RECORD;
	LocateMode location;
	boolean refreshPending;

	int recordIndex;

	public LocateRecordCommand(SortTaskCommand command) {
		super(command);
		// The command's event id becomes the row offset that finish navigates to and that keys the
		// stored location.
		rowOffset = command.getEventId();
		setUsesCurrent(false);

		location = command.getSortInfo();
		recordIndex = command.getIndex();
		setPending(command.isKeepUserSort());
	}

	// Called in case of current location.
	private ScopeBase runWithCurrentLocation() {
		// while locating, isForward() is true and isFinished() stops at the record index
		locating = true;
		ScopeBase execResult = super.execute();
		setFirstRecord(false);
		locating = false;

		// set the start location state
		if (getViewFrame().containsValue(currentGateway)) {
			state = RecordStartTiming.AFTER_STARTING_RECORD;
		}

		return execResult;

	}

	/**
	 * Replaces currentGateway with the value the view frame holds under rowOffset; a null result
	 * makes execute fall back to a full refetch.
	 */
	private void loadCurrentRecord() {
		Holder current = new Holder(currentGateway);
		getViewFrame().getEntryValue(new ViewKey(rowOffset), current);
		currentGateway = (AsciiValue)current.value;
	}

	private ScopeBase moveToRecord() {
		ScopeBase finalResult = new GatewayError();
		getData().resetDataView();

		// For remote data the location is discarded, so createGateway in CURRENT_LOCATION mode
		// starts from AsciiValue(true).
		if (getData().isRemote()) {
			currentGateway = null;
		}

		if (getViewPanel().getGateway() != null) {
			getViewPanel().getGateway().close();
			getViewPanel().getGateway().reset();
		}
		// With commit off, the passes below call finish only when they counted rows; commit is
		// turned back on afterwards.
		setPendingCommit(false);

		if (initFilter() == LocateMode.CURRENT_LOCATION) {
			finalResult = runWithCurrentLocation();
		}

		// on success, continue with the original command
		finalResult = finalResult.isRoot() ? super.execute() : finalResult;

		setPendingCommit(true);

		// A primary of 0 is treated as not found.
		int irow = findRecordIndex();

		if (irow != 0) {
			getViewSet().setCurrentRecordById(irow);
		} else {// if record was not found
			
			// With no records at all, the mode switches to FIRST_RECORD and execute runs again.
			// Otherwise recordIndex is clamped to the record count, so index 12 with 8 records
			// becomes 8, and the current row is set to recordIndex - 1, which is 7.
			if  (((ClientDataView)getTask().getDataView()).getRecordCount()==0)	{
				// in case of no record at all, locate the first record
				setLocation(LocateMode.FIRST_RECORD);
				finalResult = execute();				
			} else {
			
				canFetchAt(getRecordIndex()>((ClientDataView)getTask().getDataView()).getRecordCount()?((ClientDataView)getTask().getDataView()).getRecordCount():getRecordIndex());
			
				getViewSet().setCurrentRow(recordIndex - 1);
			}
		}		
		
		getTask().refreshView();
		return finalResult;
	}

	private int findRecordIndex() {
		return getViewFrame().findEntry(currentGateway, -1).getPrimary();
	}

	public void setLocation(LocateMode location) {
		this.location = location;
	}

	@Override
	protected boolean isForward() {
		return locating;
	}

	@Override
	protected boolean isFinished(int rowCount) {
		// During the locating pass, the loop stops when the counted rows equal recordIndex or the
		// frame boundary is hit; with recordIndex 5 it stops after 5 computed records instead of a
		// full chunk.
		if (location == LocateMode.CURRENT_LOCATION && locating) {
			return rowCount == recordIndex || atBoundary();
		}
		return super.isFinished(rowCount);
	}

	@Override
	public ScopeBase execute() {
		ScopeBase finalResult;

		// An explicit data sort order wins; otherwise the task sort is applied unless
		// keep-user-sort set refreshPending.
		if (getData().getSortOrder() != null) {
			getViewPanel().applySort(getData().getSortOrder());
		} else if (!isRefreshPending()) {
			getViewPanel().applySort(getTask().getSort());
		}
		getViewPanel().fetchNextRecord();

		isPending();		

		if (location == LocateMode.CURRENT_LOCATION) {
			loadCurrentRecord();
			if (currentGateway != null)			
			{
				finalResult = moveToRecord();
				if (finalResult.isRoot()) {
					getData().getUserRanges().clear();
					getData().getUserLocates().clear(); // the locates are used; the ranges stay until reset
					getData().setSortOrder((SortParser) null);
				}
				return finalResult;
			}			
		}
		// Full refetch path, used for every mode but CURRENT_LOCATION, and for CURRENT_LOCATION
		// when no stored location was found.
		getData().resetDataView();
		if (getViewPanel().getGateway() != null) {
			getViewPanel().getGateway().close();
			getViewPanel().getGateway().reset();
		}
		finalResult = super.execute();
		if (finalResult.isRoot()) {
			getViewSet().setCurrentRow(0);
			getData().getUserRanges().clear();
			getData().getUserLocates().clear(); // the locates are used; the ranges stay until reset
			getData().setSortOrder((SortParser) null);
		}

		getTask().refreshView();
		return finalResult;
	}

	public void canFetchAt(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public void setPending(boolean hasUserLocate) {
		this.refreshPending = hasUserLocate;
	}

	/**
	 * Switches the task from mode 'C' to 'M' before fetching; RefreshRecordCommand overrides it to
	 * do nothing.
	 */
	protected void isPending() {
		if (getTask().getMode()=='C') {		
			getTask().setMode('M');
		}
		
	}
		
	@Override
	protected AsciiValue createGateway() {
		AsciiValue gatewayUsed;

		switch (location) {
		case USE_TASK_LOCATE:
			gatewayUsed = super.createGateway();
			break;
		case FIRST_RECORD:
			if (getData().isRemote()) {
				gatewayUsed = super.createGateway();
			} else {
				gatewayUsed = new AsciiValue(true);
			}
			break;
		case CURRENT_LOCATION:
			// A copy is returned, so each call yields a separate value built from the stored
			// location.
			gatewayUsed = currentGateway == null ? new AsciiValue(true) : currentGateway.copy();
			break;
		default:
			gatewayUsed = new AsciiValue(true);
			break;
		}

		return gatewayUsed;
	}

	@Override
	protected RecordStartTiming getState() {
		return state;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public LocateMode initFilter() {
		return location;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}
	
}
