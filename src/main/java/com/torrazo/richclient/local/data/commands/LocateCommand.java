/*
 * Finds the first record accepted by the view panel's after-compute chain, from a start built on
 * locate and range boundaries when the task allows it. The key node's range state is set to its
 * cursor for the search and then back to its range state. The outcome is an empty scope or an
 * end-of-file message scope.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.EnumSet;

import com.prirara.java.elemnts.SafeCast;
import com.torrazo.richclient.commands.ClientToServer.SortTaskCommand;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.MessageKeys;

/***
 * Searches for the record matching the locate and range boundaries,
 * using the default range state during the search.
 */

public class LocateCommand extends RecordSearchCommand {

	boolean resultFound = true;
	
	public LocateCommand(Command request) {
		super(request);
		SortTaskCommand event = SafeCast.cast(SortTaskCommand.class, request);
		if (event != null) {
			rowOffset = event.getEventId();
		}
	}

	@Override
	protected ComputeChain getCompute() {
		return getViewPanel().getAfterCompute();
	}
	
	@Override
	public ScopeBase execute() {
		// When the panel is not ready or has no key node, no search runs and resultFound keeps its
		// true default, so an empty scope is returned.
		if (getViewPanel().isReady() && getViewPanel().getKeyNode() != null) {
			getViewPanel().getKeyNode().setRangeState(getViewPanel().getKeyNode().cursor);
			super.execute();
			if (getFilter() == null || getFilter().isZero()) {
				resultFound = false;
			} else {
				resultFound = true;
			}
			getViewPanel().getKeyNode().setRangeState(getViewPanel().getKeyNode().rangeState);
		}
		return resultFound? new Scope() : new Scope(MessageKeys.locateStrErrEof);
	}
	
	@Override
	protected AsciiValue createGateway() {
		if (currentGateway == null) {
			// The boundary start requires a key node and delete permission, plus one of these: a
			// locate boundary, user filters or task property 634. Otherwise the inherited start
			// value is used.
			if ( getViewPanel().getKeyNode() != null &&
                 (getViewPanel().getKeyNode().getBoundaryBuilder().hasLocate() || getData().hasUserFilters() || getTask().checkProperty(634)) && 
				getTask().isDeleteAllowed() ) {
				currentGateway = getViewPanel().getKeyNode()
						.reloadRange(isForward(), new AsciiValue(true), 
								EnumSet.of(BoundaryType.LOCATE, BoundaryType.RANGE));
			} else {
				currentGateway = super.createGateway();
			}
			if (currentGateway.isZero()) {
				resultFound = false;
			}
		}
		return currentGateway;
	}
}
