/*
 * Base for commands that fill a view chunk. execute fetches a range from a gateway the subclass
 * builds, then pulls records one at a time and counts those whose after-compute succeeds until
 * isFinished. Subclasses supply the direction, the starting gateway and the start timing, and may
 * override isFinished and onFinished. On success, finish navigates the view set to rowOffset, but
 * only if commit is pending or at least one row was counted.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

import java.util.ArrayList;

public abstract class RecordIterationCommand extends ClientCommand {
	/**
	 * Starts true; when false, a fetch that counted no rows returns the raw result instead of
	 * navigating.
	 */
	private boolean pendingCommit;
	/**
	 * Read by the first nextRecord call and then reset to false.
	 */
	private boolean usesCurrent;

	protected int rowOffset = 0;
	protected AsciiValue currentGateway;
	private ArrayList resultList;

	public RecordIterationCommand(Command command) {
		super(command);
		setPendingCommit(true);
		setResultList(new ArrayList());
	}

	protected final void setResultList(ArrayList resultList) {
		this.resultList = resultList;
	}

	protected final ArrayList getResultList() {
		return resultList;
	}

	/**
	 * A NO_RECORD result outside an iteration marks the view frame edge for the current direction;
	 * other errors are not acted on here.
	 */
	private void processResult(GatewayError result) {
		if (result.getErrorCode() == ErrorCode.NO_RECORD && !getViewPanel().getGateway().isIterating()) {
			getViewFrame().applyFlag(isForward());
		}
	}

	/**
	 * Only a zero location changes the flags: forward marks the frame complete and not
	 * invalidated, backward marks it invalidated and not complete.
	 */
	private void updateStateFlags(AsciiValue newLocation) {
		if (newLocation.isZero()) {
			if (isForward()) {
				getViewFrame().setComplete(true);
				getViewFrame().setInvalidated(false);
			} else {
				getViewFrame().setInvalidated(true);
				getViewFrame().setComplete(false);
			}
		}
	}

	protected abstract boolean isForward();

	protected abstract AsciiValue createGateway();

	protected abstract RecordStartTiming getState();

	private GatewayError fetchRecord() {
		// createGateway is called twice, once for the flags and once for the fetch, so both calls
		// must give equivalent locations.
		updateStateFlags(createGateway());

		//execute the command
		GatewayError result = getViewPanel().fetchRange(isForward(), createGateway());

		// After a successful located pass, the cursor moves to the view set's anchor record, but
		// only if the frame holds currentGateway.
		if (result.isRoot() && getState() == RecordStartTiming.AFTER_STARTING_RECORD && getViewFrame().containsValue(currentGateway)) {
			// move the cursor to the view set's anchor record
			DataAccessor current = getViewSet().getAnchorRecord();
			result = getViewPanel().moveTo(current);
		}

		return result;
	}

	protected void onFinished() {}

	protected boolean isFinished(int rowCount) {
		return isEndOfRows(rowCount);
	}

	protected boolean isPendingCommit() {
		return pendingCommit;
	}

	protected void setPendingCommit(boolean pendingCommit) {
		this.pendingCommit = pendingCommit;
	}

	protected boolean usesCurrentRecord() {
		return usesCurrent;
	}

	protected void setUsesCurrent(boolean usesCurrent) {
		this.usesCurrent = usesCurrent;
	}

	protected ComputeChain getCompute() {
		return getViewPanel().getAfterCompute();
	}

	@Override
	public ScopeBase execute() {
		GatewayError result;

		this.getViewSet().setForward(!this.isForward()); // isForward() is the cursor's DIR_REVERSED (RangeView2.fetchRange)
		result = this.fetchRecord();

		int rowCount = 0;

		if (result.isRoot()) {
			// Null records and failing computes are not counted, so only the chunk size or the
			// frame boundary ends the loop.
			while (!this.isFinished(rowCount)) {

				DataAccessor current = this.nextRecord();
				if (current != null) {
					// count the record only when its compute succeeds
					if (getCompute().run(current, true, false, false).isRoot()) {
						rowCount++;
					}
				}
			}
		} else {
			this.processResult(result);// in case of failure.
		}

		getViewPanel().finishFetch();
		if (result.isRoot() && (this.isPendingCommit() || rowCount > 0))
			return this.finish();
		else
			return result;
	}

	protected final boolean atBoundary() {
		// Forward checks isInvalidated and backward checks isComplete.
		return this.isForward() ? this.getViewFrame().isInvalidated() : this.getViewFrame().isComplete();
	}

	protected final boolean isEndOfRows(int rowCount) {
		// With a chunk size of 20, the loop ends after 20 counted rows or once the frame reports
		// its boundary.
		boolean finished = rowCount >= this.getData().getChunkSize() || this.atBoundary();
		return finished;
	}

	protected ScopeBase finish() {
		ScopeBase result = this.getViewSet().navigateTo(this.rowOffset);
		if (result.isRoot())
			this.onFinished();

		return result;
	}

	/**
	 * Takes the next record, or the current one only when usesCurrent is set, fetches its data,
	 * and on failure removes it from the view set and returns null.
	 */
	protected DataAccessor nextRecord() {
		DataAccessor current = this.getViewSet().fetchRecord(this.usesCurrentRecord());
		this.setUsesCurrent(false);

		GatewayError result = this.getViewPanel().fetchCurrent(current);
		this.processResult(result);

		if (!result.isRoot()) {
			this.getViewSet().removeRecord(current);
			current = null;
		}

		return current;
	}
}
