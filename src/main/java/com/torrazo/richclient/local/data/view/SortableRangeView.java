/*
 * Adds writing to the range view. Insert, update and delete row actions go through a table of
 * handlers to methods that check for an open local transaction and then run gateway commands on
 * the range cursor. Each record's position in the range is kept in the data file's gateway cache
 * under a key of the accessor's count and the session id: it is stored after a successful fetch or
 * insert and removed after a delete, except when the view is read-only. An optional sort cursor
 * from loadSortOrder is opened and synced together with the range cursor by swapping it in for a
 * moment. applySort builds a virtual sort key and binds it to the session.
 */
package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.AbstractDataCommand;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gateways.commands.DeleteCommand;
import com.torrazo.richclient.local.data.gateways.commands.FetchNextCommand;
import com.torrazo.richclient.local.data.gateways.commands.UpdateCommand;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.view.rangedatabuilder.CombinedRangeDataBuilder;
import com.torrazo.richclient.runtime.DataTableRecord;
import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.util.SortOrder;

import java.util.ArrayList;
import java.util.Hashtable;

public class SortableRangeView extends RangeView2 {
	/**
	 * Null until loadSortOrder runs; once set, loadFirst and fetchNext drive it after the range
	 * cursor.
	 */
	public CursorState sortCursor;
	// the range cursor in use before a search switched to the default one (cursor)
	public CursorState rangeState;
	private boolean readOnlyFlag;
	// true while all the records are iterated: reaching the end marks no boundary
	private boolean iterating;
	/**
	 * Maps each RowAction to the RecordLoader for it; the constructor fills it once.
	 */
	private Hashtable handlers;

	public SortableRangeView() {
		handlers = new Hashtable();
		InsertHandler inserter = new InsertHandler(this);
		handlers.put(RowAction.INSERT, inserter);
		UpdateHandler updator = new UpdateHandler(this);
		handlers.put(RowAction.UPDATE, updator);
		DeleteHandler remover = new DeleteHandler(this);
		handlers.put(RowAction.DELETE, remover);
	}

	/**
	 * Returns a status with no error code when a local transaction is open, and otherwise
	 * MODIFY_WITHIN_TRANSACTION with the data source name and an empty second argument; no
	 * transaction is started here.
	 */
	private GatewayError beginTransaction() {
		GatewayError status = new GatewayError();
		if (!LocalTransactionController.isInTransaction()) {
			status.setErrorCode(ErrorCode.MODIFY_WITHIN_TRANSACTION);
			status.setArgs(new String[] { getSession().getLocalData().getDataSource().getName(), "" });
		}
		return status;
	}

	public GatewayError setDataFile(final AsciiValue expr) {
		final AbstractDataCommand a = new FetchNextCommand();
		// The stored record flag becomes the request's upper bound, so the fetch-next command
		// positions the range cursor on that record.
		getRangeCursor().getRequest().setUpperBound(expr);
		a.setCursor(getRangeCursor());
		a.setContext(getDataFile().getLocalController());
		return a.execute();
	}

	@Override
	public GatewayError applyChanges(final DataAccessor expr) {
		GatewayError status = super.applyChanges(expr);
		// After a successful fetch, the record's position is remembered under its key so that
		// later updates, deletes and lost-record reloads can find it.
		if (status.isRoot() && !isReadOnly())
			getRecordQueue().putEntry(newRecordKey(expr), getRangeFlag());
		return status;
	}

	public final GatewayError deleteRecord(final DataAccessor expr) {
		GatewayError status = beginTransaction();
		if (status.isRoot()) {
			// The stored position is read before the command runs and becomes the upper bound that
			// tells the delete command which record to remove.
			final AsciiValue recordFlag = getRecordFlag(expr);
			final AbstractDataCommand a = new DeleteCommand();
			a.setCursor(getRangeCursor());
			getRangeCursor().getRequest().setUpperBound(recordFlag);
			a.setContext(getDataFile().getLocalController());
			status = a.execute();
			// The cache entry is dropped only after the delete succeeds.
			if (status.isRoot())
				this.queueRecord(expr);
		}
		return status;
	}

	public final void queueRecord(final DataAccessor expr) {
		// Despite its name, this removes the record's cache entry; read-only views keep no
		// entries.
		if (!isReadOnly())
			getRecordQueue().removeEntry(newRecordKey(expr));
	}

	public final GatewayError insertRecord(final DataAccessor expr) {
		GatewayError status = beginTransaction();
		if (status.isRoot()) {
			// true flags every field, so all values are written on insert.
			syncFields(expr, true);
			final AbstractDataCommand a = CommandFactory.createCursorOnlyCommand(getRangeCursor(), getDataFile().getLocalController());
			status = a.execute();
			// The new record's position is read from the range flag once the insert command has
			// succeeded.
			if (status.isRoot() && !isReadOnly())
				getRecordQueue().putEntry(newRecordKey(expr), getRangeFlag());
		}
		return status;
	}

	public GatewayError updateRecord(final DataAccessor expr) {
		GatewayError status = new GatewayError();
		// A transaction is checked and the update is run only when at least one field is flagged;
		// otherwise an empty status is returned.
		if (syncFields(expr, false)) {
			status = beginTransaction();
			if (status.isRoot()) {
				final AbstractDataCommand a = new UpdateCommand();
				a.setCursor(getRangeCursor());
				getRangeCursor().getRequest().setUpperBound(getRecordFlag(expr));
				a.setContext(getDataFile().getLocalController());
				status = a.execute();
			}
		}
		return status;
	}

	public final GatewayError dispatch(final DataAccessor expr) {
		// The constructor keys the table with RowAction values, so any other referent finds no
		// handler.
		final RecordLoader loader = (RecordLoader) handlers.get(expr.getReferent());
		return loader != null ? loader.load(expr) : new GatewayError(); // a record without changes has nothing to write
	}

	public final int getRowCount() {
		// The session must be a TaskDataSource; its id forms the second part of every record key.
		return ((TaskDataSource) this.getSession()).getId();

	}

	protected final ViewKey newRecordKey(final DataAccessor expr) {
		// E.g. an accessor whose count is 3, in a session with id 7, gives ViewKey(3, 7).
		return new ViewKey(expr.count(), getRowCount());
	}

	public final AsciiValue getRecordFlag(final DataAccessor record) {
		final ViewKey key = this.newRecordKey(record);
		// The holder starts at null; applyLostRecord treats a null result as a record with no
		// stored position.
		Holder holder = new Holder(null);
		this.getRecordQueue().getEntryValue(key, holder);
		final AsciiValue value = (AsciiValue) holder.value;
		return value;
	}

	protected GatewayError applyInsert(final DataAccessor expr) {
		return insertRecord(expr);
	}

	protected GatewayError applyDelete(final DataAccessor expr) {
		return deleteRecord(expr);
	}

	protected GatewayError applyUpdate(final DataAccessor expr) {
		return updateRecord(expr);
	}

	public final GatewayCache getRecordQueue() {
		// The cache comes from the data file, so every write and lost-record call needs the data
		// file to be set.
		return this.getDataFile().getRangeView();
	}

	public boolean isReadOnly() {
		return readOnlyFlag;
	}

	@Override
	public GatewayError applyLostRecord(final DataAccessor expr) {
		GatewayError status = new GatewayError();
		// LOST_RECORD is the result when no position is stored for the record; otherwise the
		// status of the fetch replaces it.
		status.setErrorCode(ErrorCode.LOST_RECORD);
		final AsciiValue record = getRecordFlag(expr);
		if (record != null) {
			status = setDataFile(record);
			if (status.isRoot()) {
				// On success the row is copied into the accessor, and then
				// RangeView2.applyLostRecord resets the accessor and moves the buffer.
				writeValues(expr);
				super.applyLostRecord(expr);
			}
		}
		return status;
	}

	public final ArrayList getFieldFlags() {
		// syncFields uses this list as one Boolean per record-list slot, so it needs at least as
		// many entries as the record list.
		return (ArrayList) getRangeCursor().getRequest().getSortKeys();
	}

	protected final boolean syncFields(final DataAccessor expr, final boolean modifiedFlag) {
		boolean modified = false;
		for (int i = 0; i < getRecordList().size(); i++) {
			// The field index for slot i; the slot is flagged when modifiedFlag is true or the
			// accessor reports that field as valid.
			final int fieldValues = (Integer) fieldByIndex.get(i);
			getFieldFlags().set(i, false);
            if ((modifiedFlag || expr.isValid(fieldValues))) {
				getFieldFlags().set(i, true);
				modified = (Boolean) getFieldFlags().get(i);
			}
			// The slot's null flag comes from expr.isSet, and a null slot stores null instead of
			// the accessor's value.
			getRecordList().getItem(i).setNull(expr.isSet(fieldValues));
			getRecordList().getItem(i).setValue(getRecordList().getItem(i).isNull() ? null : expr.getName(fieldValues));
		}
		// True once any slot is flagged; e.g. with modifiedFlag false and only the second of three
		// fields valid, the flags are false, true, false and the result is true.
		return modified;
	}

	/**
	 * Sets the range cursor; switching to the default cursor keeps the one in use in rangeState
	 */
	public final void setRangeState(final CursorState state) {
		if (state == cursor)
			rangeState = getRangeCursor();
		setRangeCursor(state);
	}

	/**
	 * Closes the gateway cursor of the range
	 */
	public final GatewayError close() {
		return fetchPrevious();
	}

	/**
	 * Makes a new range cursor
	 */
	public final void reset() {
		refreshCursor();
		loadFirst(); // the gateway's cursor of the new range cursor
	}

	public final void setIterating(final boolean iterating) {
		this.iterating = iterating;
	}

	public final boolean isIterating() {
		return iterating;
	}

	public void setReadOnly(final boolean b) {
		this.readOnlyFlag = b;
	}

	public boolean applySort(final SortParser tonsil) {
		// A null or empty spec clears the session's binding; a spec with no sortable column leaves
		// the binding unchanged and returns false.
		if (tonsil != null && tonsil.getCount() > 0) {
			final SortKeyBuilder builder = new SortKeyBuilder(this, tonsil);
			final KeyDef key = builder.buildSortKey();
			
			if (key != null) {
				((DataTableRecord) this.getSession()).setBinding(key);
				return true;
			}
		}
		else
			((DataTableRecord) this.getSession()).setBinding((KeyDef)null);
		
		return false;
	}

	public final void loadSortOrder() {
			SortOrder var = SortOrder.ASCENDING;
		// The direction defaults to ascending and is replaced by the one coded by the first
		// character of task attribute 635's value when the task has that attribute.
		if (getDataFile().getTask().hasAttribute(635))
			var = SortOrder.fromCode(getDataFile().getTask().getAttribute(635).getValue().charAt(0));
		// Only this method creates the sort cursor; until it runs, loadFirst and fetchNext act on
		// the range cursor alone.
		sortCursor = getIndexCursor().createSortedCursor(this, var);
	}

	public void configureRangeBuilder() {
		((CombinedRangeDataBuilder) getRangeDataBuilder()).rangeParams = (this.getDataFile().getPendingRanges());
		((CombinedRangeDataBuilder) getRangeDataBuilder()).locateParams = (this.getDataFile().getUserRanges());
		if (this.getDataFile().getUserRanges() != null && this.getDataFile().getUserRanges().size() > 0)
			this.getDataFile().getDataView().setDirty(true);
	}

	@Override
	public GatewayError loadFirst() {
        GatewayError status = super.loadFirst();
        // The sort cursor is opened only after the range cursor succeeds, by swapping it in as the
        // range cursor and then restoring the previous one so that later calls act on the range
        // cursor; its status replaces the first.
        if (status.isRoot() && sortCursor != null) {
			final CursorState previous = getRangeCursor();
			setRangeCursor(sortCursor);
			status = super.loadFirst();
			setRangeCursor(previous);
		}
		return status;
	}

	@Override
	public GatewayError fetchNext() {
		GatewayError status = super.fetchNext();
		// The sort cursor is synced the same way, only after the range cursor's sync succeeds, and
		// the range cursor is restored afterwards.
		if (status.isRoot() && sortCursor != null) {
			final CursorState previous = getRangeCursor();
			setRangeCursor(sortCursor);
			status = super.fetchNext();
			setRangeCursor(previous);
		}
		return status;
	}

}
