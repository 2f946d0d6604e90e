package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskList;
import com.torrazo.unipaas.management.data.BaseRecord;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The data view of a task: its fields (a FieldsTable of DataBuffers), its records and the current
 * record, and the data-control values of its controls.
 * <p>
 * Filled from &lt;dataview taskid="" [top=""] [curr=""] [insertAt="B|A"] [pagesize=""] [complete="1"]
 * [empty="1"]&gt; &lt;rec .../&gt;... &lt;/dataview&gt;.
 */
public class ClientDataView extends DataView {

	/**
	 * currentRow is -1 whenever no record is current; setCurrentRecord, moveToRow, sortBy and
	 * resetRecords keep it equal to the current record's index.
	 */
	private final RecordsTable records = new RecordsTable(true);
	private final ArrayList<ClientRecord> pendingRecords = new ArrayList<ClientRecord>();
	private final ArrayList<ClientRecord> deletedRecords = new ArrayList<ClientRecord>();
	private ClientRecord currentRecord;
	private ClientRecord prevCurrRec;
	private ClientRecord editedRecord;
	private ClientDataView parentView;
	private Task taskContext;

	private int currentRow = -1;
	private int topIndex;
	private int savedTopIndex;
	private int pageSize = 1;
	private int selectedCount;
	private char insertAt = ' ';
	private boolean loaded;
	private boolean complete;
	private boolean invalidated;
	private boolean refreshNeeded;
	private boolean updatable = true;
	private boolean moveInProgress;
	private boolean pendingChanges;
	private boolean cached;
	private boolean emptyDataview;
	/**
	 * The next id given to a record created here. fillData and addRecord keep it above every id
	 * seen, so a new record never reuses a loaded id. For example, loaded ids 3 and 7 give 8.
	 */
	private int nextRecordId = 1;
	public boolean firstRecordFetched;

	// clears the redraw state of the view's records
	private final Clearable redrawFlag = new Clearable() {
		@Override
		public void clear() {
			refreshNeeded = false;
		}
	};

	public ClientDataView(Task task) {
		this.task = task;
		this.fields = new FieldsTable();
	}

	// ******************************************************************************
	// loading
	// ******************************************************************************

	/**
	 * read the &lt;dataview&gt; element at the parser's position: its records and current record
	 */
	public void fillData() {
		XmlParser parser = ClientApp.getInstance().getParser();
		// The opening tag ends at the first '>' after the parser position. When there is none, the
		// view and the parser position are left unchanged.
		int end = parser.getText().indexOf(">", parser.getPosition());
		if (end < 0)
			return;
		String tag = parser.getText().substring(parser.getPosition(), end);
		// The tokens are read as alternating name and value pairs. A last token without a value is
		// ignored.
		ArrayList tokens = XmlParser.tokenize(tag.substring(tag.indexOf("dataview") + "dataview".length()), "\"");
		// Integer.MIN_VALUE means no curr attribute was given.
		int currId = Integer.MIN_VALUE;
		boolean empty = false;
		for (int i = 0; i + 1 < tokens.size(); i += 2) {
			String name = (String) tokens.get(i);
			String value = (String) tokens.get(i + 1);
			if (name.equals("top"))
				topIndex = XmlParser.toInt(value);
			else if (name.equals("curr"))
				currId = XmlParser.toInt(value);
			else if (name.equals("insertAt"))
				insertAt = value.charAt(0);
			else if (name.equals("pagesize"))
				pageSize = XmlParser.toInt(value);
			else if (name.equals("complete"))
				complete = XmlParser.toBoolean(value);
			else if (name.equals("empty"))
				empty = XmlParser.toBoolean(value);
		}
		// The parser is moved past the opening tag before any record is read.
		parser.setPosition(end + 1);
		// empty drops the records already held, even when the element goes on to carry records.
		if (empty) {
			records.clearRecords();
			currentRecord = null;
			currentRow = -1;
		}
		// A self-closing tag carries no records. Only when it is also empty does it mark the view
		// loaded; otherwise loaded and invalidated stay as they were.
		if (tag.trim().endsWith("/")) {
			if (empty) {
				loaded = true;
				invalidated = false;
			}
			return;
		}

		records.load(this, insertAt);
		// After the load, nextRecordId is greater than every record id in the view.
		for (int i = 0; i < records.getRecordCount(); i++)
			nextRecordId = Math.max(nextRecordId, records.getRecordAt(i).getId() + 1);

		// The current record is chosen in this order: the curr attribute, then the records table's
		// main index, then the first record. The first record is used only when the view had no
		// current record before; otherwise the old one stays current.
		ClientRecord current = currId != Integer.MIN_VALUE ? records.getRecordById(currId) : null;
		if (current == null && records.getMainIndex() != Integer.MIN_VALUE)
			current = records.getRecordById(records.getMainIndex());
		if (current == null && records.getRecordCount() > 0 && currentRecord == null)
			current = records.getRecordAt(0);
		if (current != null)
			setCurrentRecord(current);
		// This is sticky: once a load starts at index 0, includesFirst stays true.
		firstRecordFetched = firstRecordFetched || topIndex == 0;
		loaded = true;
		invalidated = false;

		// The closing tag is consumed only when the next tag is /dataview.
		String closing = parser.getTagName();
		if (closing != null && closing.equals("/dataview"))
			parser.skipPastTagEnd();
	}

	/**
	 * write the changed records of the view
	 */
	public void appendChanges(StringBuilder sb) {
		// Deleted records are written first and then forgotten, so each deletion is sent only
		// once. takeDeletedRecords drains the same list, so whichever of the two runs first gets
		// them.
		for (ClientRecord deleted : deletedRecords)
			deleted.writeTo(sb, false);
		deletedRecords.clear();
		records.writeRecords(getFieldsTable(), sb, false, 0);
		// Each record loses its row action and every flag except FLAG_NULL, so the next call
		// writes none of these changes again.
		for (int i = 0; i < records.getRecordCount(); i++)
			records.getRecordAt(i).resetState(); // sent: the server has the changes
	}

	// ******************************************************************************
	// DataView
	// ******************************************************************************

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public int getRowCount() {
		return records.getRecordCount();
	}

	@Override
	public int getColumnCount() {
		return getFieldsTable().getFieldCount();
	}

	@Override
	public ClientRecord getCurrentRecord() {
		return currentRecord;
	}

	@Override
	public void load(int offset, boolean reversed, boolean dropKeys, boolean eofSnooping, int triggerRate) {
		// Records before offset are dropped from the highest index down, so each removal leaves
		// the indices still to be removed in place.
		if (dropKeys) {
			for (int i = offset - 1; i >= 0; i--)
				records.removeRecordAt(i);
			offset = Math.min(offset, 0);
		}
		// A reversed load moves to the row before offset, but never below 0.
		moveToRow(reversed ? Math.max(0, offset - 1) : offset, false, true, false, triggerRate);
	}

	@Override
	public ClientRecord getRecordAt(int ndx) {
		return records.getRecordAt(ndx);
	}

	@Override
	public int getFieldIndex(int cndx) {
		DataBuffer field = (DataBuffer) getFieldsTable().getField(cndx);
		return field != null ? field.getFieldIndex() : -1;
	}

	public FieldsTable getFieldsTable() {
		return (FieldsTable) fields;
	}

	public Task getDefinition() {
		return (Task) task;
	}

	public long getTaskId() {
		// A task id that is not a number maps to its hash code; a null id maps to 0.
		try {
			return Long.parseLong(task.getTaskId());
		} catch (NumberFormatException e) {
			return task.getTaskId() != null ? task.getTaskId().hashCode() : 0;
		}
	}

	// ******************************************************************************
	// records
	// ******************************************************************************

	public int getRecordCount() {
		return records.getRecordCount();
	}

	public boolean isEmpty() {
		return records.getRecordCount() == 0;
	}

	public boolean hasData() {
		return !isEmpty();
	}

	/**
	 * the record with the given id
	 */
	public ClientRecord getRecord(int id) {
		return records.getRecordById(id);
	}

	public ClientRecord getRecordByIndex(int index) {
		return records.getRecordAt(index);
	}

	/**
	 * the row (index) of the record with the given id, or -1
	 */
	public int getRowIndex(int id) {
		return records.indexOfId(id);
	}

	public boolean recordExists(int row) {
		return row >= 0 && row < records.getRecordCount();
	}

	public boolean isCurrentRecordId(int id) {
		return currentRecord != null && currentRecord.getId() == id;
	}

	/**
	 * make the record the current one; it is added to the view when it is not there yet
	 */
	public void setCurrentRecord(ClientRecord record) {
		// prevCurrRec changes only when a different record becomes current.
		if (record != currentRecord)
			prevCurrRec = currentRecord;
		currentRecord = record;
		if (record != null) {
			// A record that is not yet in the view is added, so currentRow always finds it.
			records.addIfAbsent(record);
			currentRow = records.indexOfId(record.getId());
			// This runs a refresh that ClientRecord.refreshRecord deferred while the record was
			// not current.
			if (record.isRefreshPending())
				record.refreshRecord();
			getFieldsTable().refreshAll(false, false);
		} else
			currentRow = -1;
	}

	public ClientRecord getPrevCurrRec() {
		return prevCurrRec;
	}

	public void setPrevCurrRec(BaseRecord record) {
		prevCurrRec = (ClientRecord) record;
	}

	public ClientRecord getEditedRecord() {
		return editedRecord != null ? editedRecord : currentRecord;
	}

	public void setCurrentRow(int row) {
		if (recordExists(row))
			setCurrentRecord(records.getRecordAt(row));
	}

	public int getCurrentRow() {
		return currentRow;
	}

	/**
	 * Move to the given row.
	 * 
	 * @param row
	 *            the row to move to
	 * @param leaveRecord
	 *            mark the record left as not edited
	 * @param refresh
	 *            refresh the fields with the new record's values
	 * @param check
	 *            fail (return false) when the current record has changes
	 * @param limit
	 *            the last row allowed; Integer.MIN_VALUE for no limit
	 * @return true when the view moved
	 */
	public boolean moveToRow(int row, boolean leaveRecord, boolean refresh, boolean check, int limit) {
		// limit only clamps the row downward. A negative row is not clamped, so recordExists
		// rejects it.
		if (limit != Integer.MIN_VALUE && row > limit)
			row = limit;
		if (!recordExists(row))
			return false;
		// With check, the view refuses to leave a record that has a row action or changed fields.
		if (check && currentRecord != null && currentRecord.hasChanges())
			return false;
		if (leaveRecord)
			editedRecord = null;
		ClientRecord record = records.getRecordAt(row);
		// Unlike setCurrentRecord, this neither adds the record nor runs a deferred refresh.
		if (record != currentRecord)
			prevCurrRec = currentRecord;
		currentRecord = record;
		currentRow = row;
		if (refresh)
			getFieldsTable().refreshAll(false, false);
		return true;
	}

	/**
	 * add a fetched record at the insert position: before the records (B) or after them, as the loader puts them
	 */
	public void addRecord(ClientRecord record) {
		// 'B' inserts at the front; any other insertAt value appends.
		addRecord(record, insertAt == 'B' ? 0 : records.getRecordCount());
	}

	private void addRecord(ClientRecord record, int index) {
		// Integer.MIN_VALUE means the record has no id yet, so it gets the next one. A record that
		// already has an id pushes nextRecordId past it: id 12 with nextRecordId 5 makes it 13.
		if (record.getId() == Integer.MIN_VALUE)
			record.setId(nextRecordId++);
		else
			nextRecordId = Math.max(nextRecordId, record.getId() + 1);
		// An index past the end appends.
		records.insertRecord(record, Math.min(index, records.getRecordCount()));
		pendingRecords.add(record);
	}

	/**
	 * Create a new record and make it the current one.
	 * 
	 * @param noQuestion
	 *            add even when the current record has unsaved changes
	 * @param fromClient
	 *            the record is created by the client (not by the server)
	 * @return the row of the new record, or -1 when it could not be added
	 */
	public int addRecord(boolean noQuestion, boolean fromClient) {
		if (!noQuestion && currentRecord != null && currentRecord.hasChanges())
			return -1;
		// The record takes nextRecordId, and the private addRecord then moves it on by one: 8
		// becomes the new id and 9 the next.
		ClientRecord record = new ClientRecord(nextRecordId, this, true);
		record.setMode(RowAction.INSERT);
		// With no current row the record is appended. With 'B' it goes before the current row;
		// otherwise it goes after it.
		addRecord(record, currentRow < 0 ? records.getRecordCount() : (insertAt == 'B' ? currentRow : currentRow + 1));
		// This is set before setCurrentRecord so getEditedRecord returns the new record.
		editedRecord = record;
		setCurrentRecord(record);
		return currentRow;
	}

	/**
	 * orders the records by the values of a field (numbers, dates and times by their value)
	 */
	public void sortBy(final int field, final boolean descending) {
		// Numeric, date and time fields compare as doubles through KeyBuilder; all other types
		// compare as strings.
		final boolean numeric = getFieldsTable().getField(field).getType() == com.torrazo.util.DataType.NUMERIC
				|| getFieldsTable().getField(field).getType() == com.torrazo.util.DataType.DATE
				|| getFieldsTable().getField(field).getType() == com.torrazo.util.DataType.TIME;
		records.sort(new java.util.Comparator<ClientRecord>() {
			public int compare(ClientRecord a, ClientRecord b) {
				String x = a.getString(field, false), y = b.getString(field, false);
				// A null sorts before any value and two nulls are equal. descending reverses the
				// whole order, nulls included.
				int res = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1)
						: numeric ? Double.compare(new KeyBuilder(x).toDouble(), new KeyBuilder(y).toDouble()) : x.compareTo(y);
				return descending ? -res : res;
			}
		});
		// The sort moves records, so the current record's row is looked up again; the current
		// record itself does not change.
		if (currentRecord != null)
			currentRow = records.indexOfId(currentRecord.getId());
	}

	public void createFirstRecord() {
		if (isEmpty())
			addRecord(true, true);
	}

	/**
	 * remove the record from the view
	 */
	public void removeRecord(ClientRecord record) {
		// The index is taken before the removal so the record that moves into that place can
		// become current.
		int index = records.indexOfId(record.getId());
		records.removeRecord(record);
		pendingRecords.remove(record);
		if (record == currentRecord) {
			currentRecord = null;
			// After removing the last row, the new last row becomes current. When the view is left
			// empty, no record is made current.
			if (index >= records.getRecordCount())
				index = records.getRecordCount() - 1;
			setCurrentRow(index);
		}
	}

	public void removeCurrentRecord() {
		if (currentRecord != null && currentRecord.getMode() != RowAction.INSERT) { // the server has the record: it is sent deleted
			currentRecord.setMode(RowAction.DELETE);
			deletedRecords.add(currentRecord);
		}
		// A record in INSERT mode was never known to the server, so it is dropped without a delete
		// being sent.
		if (currentRecord != null)
			removeRecord(currentRecord);
	}

	/**
	 * @return the records deleted since the last call, which the local data deletes from its table
	 */
	public ArrayList<ClientRecord> takeDeletedRecords() {
		// The list is handed out as a copy and then cleared, so each deletion is returned only
		// once.
		ArrayList<ClientRecord> deleted = new ArrayList<ClientRecord>(deletedRecords);
		deletedRecords.clear();
		return deleted;
	}

	/**
	 * put the record in the place of the current one
	 */
	public void replaceCurrentRecord(ClientRecord record) {
		if (currentRecord == null || records.getRecordById(record.getId()) == record) { // a record of the view becomes the current one
			setCurrentRecord(record);
			return;
		}
		// The given record is not added to the view. The current record keeps its id and its
		// place, and takes the given record's values and state.
		record.setId(currentRecord.getId());
		currentRecord.copyFrom(record, true, currentRecord.getId());
		getFieldsTable().refreshAll(true, false);
	}

	/**
	 * Cancel the editing of the current record.
	 * 
	 * @return true when the cancelled record was a new one, which is removed
	 */
	public boolean cancelEdit(boolean onlyNew, boolean refresh) {
		ClientRecord record = currentRecord;
		if (record == null)
			return false;
		// A new (INSERT) record is removed. Any other record has its changes undone unless onlyNew
		// is set.
		boolean deleteOp = record.getMode() == RowAction.INSERT;
		if (deleteOp)
			removeRecord(record);
		else if (!onlyNew)
			record.undoChanges();
		editedRecord = null;
		// The fields are always refreshed when a kept record was undone.
		if (refresh || !deleteOp)
			getFieldsTable().refreshAll(true, false);
		return deleteOp;
	}

	public void undoChanges() {
		if (currentRecord != null)
			currentRecord.undoChanges();
		getFieldsTable().refreshAll(true, false);
	}

	/**
	 * the changes of the view are kept: the records lose their row actions
	 */
	public void commit() {
		for (int i = 0; i < records.getRecordCount(); i++) {
			ClientRecord rec = records.getRecordAt(i);
			// History is cleared before the state, so undoChanges after a commit has nothing
			// earlier to go back to.
			rec.clearHistory();
			rec.resetState();
		}
		pendingRecords.clear();
		editedRecord = null;
		pendingChanges = false;
		dirty = false;
	}

	/**
	 * hand the values of the current record to the fields
	 */
	public void flush() {
		if (currentRecord != null)
			getFieldsTable().refreshAll(false, false);
		// The fields are marked clean even when there is no current record.
		getFieldsTable().setDirty(false);
	}

	public void refreshCurrentRecord() {
		if (currentRecord != null)
			currentRecord.refreshRecord();
	}

	/**
	 * refresh the sub tasks (subforms) of the view's task
	 */
	public void refreshSubforms() {
		Task owner = (Task) task;
		if (owner == null || !owner.hasSubTasks())
			return;
		TaskList subTasks = owner.getSubTasks();
		for (int i = 0; i < subTasks.getCount(); i++) {
			Task sub = subTasks.getTask(i);
			if (sub != null && sub.isSubForm())
				owner.runSubTask(sub, true);
		}
	}

	/**
	 * drop the records of the view
	 */
	public void resetRecords(boolean keepCurrent, boolean refresh) {
		// The current record is held so that, with keepCurrent, it comes back as the only record
		// of the view.
		ClientRecord current = currentRecord;
		records.clearRecords();
		pendingRecords.clear();
		currentRecord = null;
		currentRow = -1;
		if (keepCurrent && current != null)
			setCurrentRecord(current);
		if (refresh)
			getFieldsTable().refreshAll(true, false);
	}

	public void prepareEmpty() {
		resetRecords(false, false);
		getFieldsTable().resetFields();
	}

	/**
	 * stop the view: its fields drop their recompute links
	 */
	public void finish() {
		getFieldsTable().releaseAll();
		setActive(false);
	}

	public void selectUpTo(int count) {
		// The count is capped at the number of records.
		selectedCount = Math.min(count, records.getRecordCount());
	}

	/**
	 * the first field of the view's record (the task's fields start at 0)
	 */
	public int getFirstIndex() {
		return 0;
	}

	/**
	 * the end (exclusive) of the fields of the view's record
	 */
	public int getLastIndex() {
		return getFieldsTable().getRecordMainSize();
	}

	/**
	 * the index of the first record shown
	 */
	public int getTopRecIdx() {
		return topIndex;
	}

	public void setTopRecIdx(int index) {
		topIndex = index;
	}

	/**
	 * @return true when the records loaded begin with the first record of the data
	 */
	public boolean includesFirst() {
		return firstRecordFetched || topIndex == 0;
	}

	/**
	 * @return true when the records loaded end with the last record of the data
	 */
	public boolean includesLast() {
		return complete;
	}

	public boolean includesChanged(boolean first, boolean last) {
		return first != includesFirst() || last != includesLast();
	}

	/**
	 * Make the record at the index the current one.
	 * 
	 * @param index
	 *            Integer.MIN_VALUE for the first record, Integer.MAX_VALUE for the last
	 * @param ignoreCurrRec
	 *            the changes of the current record do not hold the move (the table reads its rows in a catch up)
	 */
	public boolean setCurrRecByIdx(int index, boolean leaveRecord, boolean ignoreCurrRec, boolean refresh, int limit) {
		if (index == Integer.MIN_VALUE)
			index = 0;
		else if (index == Integer.MAX_VALUE)
			index = records.getRecordCount() - 1;
		// A move here never checks the current record for changes. On an empty view,
		// Integer.MAX_VALUE becomes -1 and the move fails.
		return moveToRow(index, leaveRecord, refresh, false, limit);
	}

	public boolean isEmptyDataview() {
		return emptyDataview || isEmpty();
	}

	public void setEmptyDataview(boolean value) {
		emptyDataview = value;
	}

	/**
	 * @return {null flag ("1" or "0"), value} of the field in the current record, or null
	 */
	public String[] getLinkValue(DataBuffer field) {
		if (currentRecord == null || field == null)
			return null;
		int idx = field.getId();
		// The field's id is used as its index in the record.
		return new String[] { currentRecord.isNull(idx) ? "1" : "0", currentRecord.getString(idx, false) };
	}

	public void restoreTopIndex() {
		topIndex = savedTopIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public ClientDataView getParentView() {
		return parentView;
	}

	public int getPendingCount() {
		return pendingRecords.size();
	}

	// ******************************************************************************
	// data-control values
	// ******************************************************************************

	public void addDcValues(DCValues values) {
		// The key is the map size at the time of the call, so with only this method adding, the
		// keys run 0, 1, 2 in call order.
		valuesByField.put(valuesByField.size(), values);
	}

	public DCValues getDcValues(int index) {
		return getValues(index);
	}

	// ******************************************************************************
	// state
	// ******************************************************************************

	public Clearable getRedrawFlag() {
		return redrawFlag;
	}

	public void invalidate() {
		invalidated = true;
	}

	public void setInvalidated(boolean value) {
		invalidated = value;
	}

	public boolean isInvalidated() {
		return invalidated;
	}

	public void setComplete(boolean value) {
		complete = value;
	}

	public void setInsertAt(char value) {
		insertAt = value;
	}

	public void setRefreshNeeded(boolean value) {
		refreshNeeded = value;
	}

	public void setUpdatable(boolean value) {
		updatable = value;
	}

	public boolean isEditable() {
		return updatable;
	}

	public void setMoveInProgress(boolean value) {
		// The top index is saved only when a move starts, so repeated true calls keep the first
		// value for restoreTopIndex.
		if (value && !moveInProgress)
			savedTopIndex = topIndex;
		moveInProgress = value;
	}

	public void setPendingChanges(boolean value) {
		pendingChanges = value;
	}

	public void setChanged(boolean value) {
		dirty = value;
	}

	public boolean isChanged() {
		return dirty;
	}

	// ******************************************************************************
	// task cache
	// ******************************************************************************

	/**
	 * @return a copy of the view (its records copied) for a cached task
	 */
	public ClientDataView replicate() {
		ClientDataView copy = new ClientDataView((Task) task);
		// The fields table is shared with the copy; only the records are copied.
		copy.fields = fields;
		RecordsTable recs = records.copy();
		for (int i = 0; i < recs.getRecordCount(); i++)
			copy.records.addIfAbsent(recs.getRecordAt(i));
		copy.topIndex = topIndex;
		copy.pageSize = pageSize;
		copy.insertAt = insertAt;
		copy.loaded = loaded;
		copy.complete = complete;
		copy.taskContext = taskContext;
		copy.nextRecordId = nextRecordId;
		// The copy's current record is found by id among the copied records.
		if (currentRecord != null)
			copy.setCurrentRecord(copy.getRecord(currentRecord.getId()));
		return copy;
	}

	public void prepareForCache() {
		editedRecord = null;
		pendingRecords.clear();
		// A new (INSERT) current record is removed before caching; all other records stay.
		if (currentRecord != null && currentRecord.getMode() == RowAction.INSERT) {
			AppLogger.getInstance().logDevelopment("ClientDataView: a new record is not cached");
			removeRecord(currentRecord);
		}
	}

	public void setTaskContext(Task context) {
		taskContext = context;
	}

	public void markCached() {
		cached = true;
	}

	public boolean isCached() {
		return cached;
	}
}
