/*
 * Runs a group of RangeCompute steps against a RecordComputeView. Unless the link mode is CREATE
 * or the view has no computed records, evaluate walks the located records through seekRecord. When
 * no record passes, it calls applyRecord on the owner. It then optionally checks each step's range
 * bounds. Finally it applies the record with flags saying whether one was found.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.RecordComputeView;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.util.DbOperation;

import java.util.ArrayList;
import java.util.EnumSet;

public class SequenceCompute extends AbstractComputeStep {

	private RecordComputeView recordView;
	private ArrayList steps;
	
	public SequenceCompute() {
		steps = new ArrayList();
	}

	/**
	 * Stops at the first step whose checkRangeBounds leaves an error and returns that result. With
	 * no steps it returns an empty result.
	 */
	private ComputeResult evaluateSteps(DataAccessor data) {
		ComputeResult result = new ComputeResult();
		for (int i = 0; i < steps.size() && result.isRoot(); i++) {
			result = ((RangeCompute) steps.get(i)).checkRangeBounds();
		}
		return result;
	}

	// walks the located records until one passes the chain; returns whether such a record was found
	private boolean seekRecord(DataAccessor data, boolean isDefaultComplete) {
		GatewayError error = new GatewayError();
		ComputeResult cres = new ComputeResult();
		error = getRecordView().fetchRange(false, new AsciiValue(true), EnumSet.of(BoundaryType.LOCATE));
		while (error.isRoot()) {
			
			error = getRecordView().applyChanges(data);
			if (error.isRoot()) {
				cres = evaluateChain(data, isDefaultComplete);
				if (cres.isRoot()) 
					break;
			}
		}
		getRecordView().refreshCursor();
		return error.isRoot();
	}

	private ComputeResult evaluateChain(DataAccessor data, boolean beforeCompute) {
		ComputeResult result = new ComputeResult();
		for (int i = 0; i < steps.size() && result.isRoot(); i++) {
			// checkOnly is passed as false, so each step's evaluate ends after its locate check
			// and never reaches checkRangeBounds.
			result = ((RangeCompute) steps.get(i)).evaluate(data, false, beforeCompute, false);
		}
		return result;
	}

	@Override
	public ComputeResult evaluate(DataAccessor data, boolean checkData,
			boolean beforeCompute, boolean ignoreModified) {
		ComputeResult result = new ComputeResult();
		boolean recordExists = false;
		DbOperation lnk = getRecordView().beginTransaction().getLinkMode();
		if (lnk != DbOperation.CREATE && getRecordView().hasComputedRecords()) 
			recordExists = seekRecord(data, beforeCompute);
		
		if (!recordExists)
			this.getOwner().applyRecord(getRecordView().beginTransaction(), data);
		if (checkData)
			result = evaluateSteps(data);
		this.getOwner().applyRecordWithFlags(getRecordView().beginTransaction(), data, recordExists, beforeCompute);
		return result;
	}
	
	public final RecordComputeView getRecordView() {
		return recordView;
	}
	
	/**
	 * Every step must be a RangeCompute, or the cast throws. The owner is copied when the step is
	 * added, so setOwner must be called on this sequence before its steps are added.
	 */
	public void addStep(ComputeStep step) {
		steps.add((RangeCompute)step);
		step.setOwner(this.getOwner());
	}
	public final void setRecordView(RecordComputeView rv) {
		recordView = rv;
	}
}
