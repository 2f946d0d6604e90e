/*
 * Fills the first chunk of a task's records, with the current record taking the first row. Before
 * the inherited iteration, execute creates a record when none is active. Unless a start gateway is
 * already set, it runs a LocateCommand whose filter becomes the start position.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.util.ScopeBase;

/***
 * Fetches the first chunk of records of a task that runs locally.
 */
public class FirstChunkCommand extends StartingRecordBaseCommand {

	Command	request;
	private boolean	pending;

	public FirstChunkCommand(Command request) {
		super(request);
		setUsesCurrent(true);
		this.request = request;
	}

	@Override
	protected boolean isFinished(int rowCount) {
		// With a pending fetch on the task, the row count is ignored and iteration ends only at
		// the boundary.
		return isPending()? canFetchAt(rowCount) :
			super.isFinished(rowCount);
	}
	
	// with a pending fetch, iteration stops only at the boundary
	private boolean canFetchAt(int rowCount) {
		return atBoundary();
	}
	
	private void setPending(boolean pending) {
		this.pending = pending;
	}
	
	private boolean isPending() {
		return pending;
	}

	private void initFilter() {
		LocateCommand request = new LocateCommand(getRequest());
		request.setResultList(getResultList());
		request.setLocalContext(getLocalContext());
		request.setDataContext(getDataContext());
		getData().getErrorHandler().handleError(request.execute());
		// The locate's filter stays null when nothing is found; createGateway then falls back to
		// the inherited AsciiValue(true) start.
		currentGateway = request.getFilter();
		getViewSet().getView().getCurrentRecord().setModified(false);
	}

	@Override
	public ScopeBase execute() {
		ScopeBase result = new GatewayError();
		// In mode 'C' the view is only reset. A task neither in that mode nor run locally returns
		// the initial GatewayError. The view set is finished in every case.
		if (getTask().getMode() == 'C') {
			result = resetView();
		} else if (getTask().isLocalRun()) {
			if (usesCurrentRecord() && getViewSet().getActiveRecord() == null) // a task document of no record: the first row fills a new one
				getViewSet().getView().setCurrentRecord((ClientRecord) getViewSet().createRecord());
			if (currentGateway == null) {
				initFilter();
			}
			setPending(getTask().isPendingFetch());
			result = super.execute();
		}
		getViewSet().finish();
		return result;
	}

	@Override
	protected AsciiValue createGateway() {
		if (currentGateway == null) {
			currentGateway = super.createGateway();
		}
		return currentGateway;
	}

	public Command getRequest() {
		return request;
	}

	@Override
	protected ScopeBase finish() {
		ScopeBase result = super.finish();
		if (result.isRoot()) {
			getViewSet().refreshRecord();
		}
		return result;
	}
	
}
