/*
 * Extends SortableRangeView with a compute context bound to the session. loadFirst sets the
 * session as the context and calls updateActive on it. It switches to read-only when the task's
 * links refuse computation, then runs the normal first load. Inserts and updates both go through
 * loadOrFallback, and deletes remove the record and return a new GatewayError.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeContext;
import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.unipaas.management.data.DataAccessor;

public class RecordComputeView extends SortableRangeView {

	private ComputeContext recordCompute = new ComputeContext();

	private boolean isComputable() {
		return getDataFile().getTask().getLinks().canCompute(getSession());
	}

	@Override
	public GatewayError applyChanges(DataAccessor record) {
		GatewayError result = fetchCurrent();
		// A root result queues the record under its key with the range flag and writes its values.
		// Any other result drops that key from the queue.
		if(result.isRoot()){
			getRecordQueue().putEntry(newRecordKey(record), getRangeFlag());
			writeValues(record);
		}
		if(!result.isRoot()){
			getRecordQueue().removeEntry(newRecordKey(record));
		}
		return result;
	}

	public final TaskDataSource beginTransaction() {
		return (TaskDataSource) getSession();
	}

	@Override
	public GatewayError loadFirst() {
		recordCompute.setContext(beginTransaction());
		recordCompute.updateActive();

		if (!isComputable()) {
			setReadOnly(true);
		}
		return super.loadFirst();
	}

	public final GatewayError loadOrFallback(DataAccessor record) {
		GatewayError result = new GatewayError();
		// A flagged record is updated. An unflagged one is inserted only when the session is
		// modifying and the context asks for computation. Otherwise the new GatewayError is
		// returned as it is.
		if(getRecordFlag(record) != null)
			result =  super.updateRecord(record);
		else if (getSession().isModifying()) {
			if (hasComputedRecords())
				result =  super.insertRecord(record);
		}
		return result;
	}

	@Override
	protected GatewayError applyDelete(DataAccessor record) {
		GatewayError result = new GatewayError();
		deleteRecord(record);
		return result;
	}

	public final boolean hasComputedRecords() {
		return recordCompute.shouldCompute();
	}

	@Override
	protected GatewayError applyInsert(DataAccessor record) {
		return loadOrFallback(record);
	}

	@Override
	protected GatewayError applyUpdate(DataAccessor record) {
		return loadOrFallback(record);
	}
}
