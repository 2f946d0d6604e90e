package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.Clearable;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.local.data.DataCacheKey;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.runtime.DataTableRecord;
import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.util.MessageKeys;

/**
 * Moves and updates records of the current task's data view
 */
public class RecordViewController {

	/**
	 * Must be set before any other call; every accessor reaches the task through it.
	 */
	private LocalDataAccess dataFile;

	/**
	 * @return current data view
	 */
	private ClientDataView currentData() {
		return (ClientDataView) getTaskManager().getDataView();
	}

	/**
	 * @return current gui
	 */
	private TableFormController currentGui() {
		return (TableFormController) getTaskManager().getForm();
	}

	/**
	 * Pass the current record count to the gui
	 */
	private void refreshGui() {
		if (currentGui() != null)
			currentGui().updateRecordCount(currentData().getRecordCount());
	}

	/**
	 * Clear pending changes of a record in insert mode
	 */
	private void handleInsertState() {
		ClientRecord currRecord = currentData().getCurrentRecord();
		if (currRecord != null
				&& currRecord.getMode() == RowAction.INSERT) {
			currRecord.setModified(false);
			currentData().setPendingChanges(false);
		} else {
			if (getTaskManager().isActive()) {
				currentData().setPendingChanges(false);
			}
		}
	}

	/**
	 * @return the dataFile
	 */
	public final LocalDataAccess getDataFile() {
		return dataFile;
	}

	/**
	 * @param dataFile
	 *            the dataFile to set
	 */
	public final void setDataFile(LocalDataAccess dataFile) {
		this.dataFile = dataFile;
	}

	/**
	 * Move to the specified index<br>
	 * 
	 * @param index
	 *            the index to move to
	 * @return instance of ScopeBase class
	 */
	public ScopeBase navigateTo(int index) {
		// Copies the cache flags before the record count is read.
		restoreCursor();

		// An empty view gets records reset in mode 'C', or a first record otherwise, so
		// moveToIndex has a row.
		if (currentData().getRecordCount() == 0) {
			if (getTaskManager().getMode() == 'C') {
				currentData().resetRecords(false, false);
			} else {
				currentData().createFirstRecord();
			}
		}

		// Redraw is turned off here and not turned back on in this method.
		if (currentGui() != null)
			currentGui().setRedraw(false);

		moveToIndex(index);
		// Runs after the move and before handleInsertState, which then sees any record
		// prepareInsert switched to insert mode.
		ScopeBase ret = prepareInsert();
		handleInsertState();
		getTaskManager().setLevel('T');
		return ret;
	}

	/**
	 * Seek the values cached for the specified key
	 * 
	 * @param criteria
	 *            the cache key
	 * @return instance of DCValues class, or null
	 */
	public DCValues lookupRecord(DataCacheKey criteria) {
		DCValues ret = null;
		int index;
		Holder i = new Holder(0);
		// The holder is read only on success, and its value must then be an Integer.
		if (getDataFile().tryReuseDcValues(criteria, i)) {
			index = (Integer) i.value;
			ret = currentData().getDcValues(index);
		}
		return ret;
	}

	/**
	 * Get a record
	 * 
	 * @param forLookup
	 *            true to read the first record, false to create and attach a new one
	 * @return DATAACCESS object
	 */
	public final DataAccessor fetchRecord(boolean forLookup) {
		DataAccessor result;
		if (forLookup) {
			// Lookup always reads row 0 and still advances the value cache.
			int index = 0;
			result = currentData().getRecordAt(index);
			getDataFile().getValueCache().next();
		} else {
			result = createRecord();
			attachRecord(result);
		}

		return result;
	}

	/**
	 * Fetch record values in local data
	 * 
	 * @param dts
	 *            the local data
	 * @param record
	 *            the record to fill
	 */
	public final void applyRecord(TaskDataSource dts, DataAccessor record) {
		((DataTableRecord) dts).applyRecords(record);
	}

	/**
	 * Fetch record values in local data, with two flags
	 * 
	 * @param dts
	 *            the local data
	 * @param record
	 *            the record to fill
	 */
	public final void applyRecordWithFlags(TaskDataSource dts,
			DataAccessor record, boolean computeAverages, boolean randomValues) {
		((DataTableRecord) dts).applyValue(record, computeAverages, randomValues);
	}

	/**
	 * Add values to the data view and cache them under the specified key
	 * 
	 * @param value
	 *            instance of DCValues class
	 * @param criteria
	 *            the cache key
	 */
	public void storeRecord(DCValues value, DataCacheKey criteria) {
		currentData().addDcValues(value);
		// The cache keeps only the value's flags, keyed by the criteria.
		getDataFile().putDcValue(criteria, value.getFlags());
	}

	/**
	 * Associate specified value to a record at specified position
	 * 
	 * @param record
	 *            instance of DCValues class
	 * @param field
	 *            the record to update
	 * @param index
	 *            the position
	 */
	public void storeRecordAt(DCValues record, DataAccessor field, int index) {
		// The same flags go to the record at index and to the task.
		field.setInt(index, record.getFlags());
		getTaskManager().setDcValue(index, record.getFlags());
	}

	/**
	 * Make the specified record the current one
	 * 
	 * @param record
	 *            instance of DATAACCESS class
	 */
	public final void setCurrentRecord(DataAccessor record) {
		ClientRecord curFocusedRecord = null;

		// Focus moves to the previous record, else the next. With neither, the view is invalidated
		// before the record becomes current.
		curFocusedRecord = ((ClientRecord) record).getPrev();
		if (curFocusedRecord == null)
			curFocusedRecord = ((ClientRecord) record).getNext();

		if (curFocusedRecord != null)
			moveToIndex(curFocusedRecord.getId());
		else
			currentData().invalidate();

		currentData().setCurrentRecord((ClientRecord) record);
		getRecordCache().applyUpdate(record);
		refreshGui();
	}

	/**
	 * Add the specified record to the data view
	 * 
	 * @param record
	 *            the record to add
	 */
	public final void attachRecord(DataAccessor record) {
		currentData().addRecord((ClientRecord)record);
		currentData().setCurrentRecord((ClientRecord)record); // the next one fetched lands beside it
		refreshGui();
	}

	/**
	 * Set the insert position by the fetch direction
	 * 
	 * @param forward
	 *            true to insert after (forward fetch), false to insert before
	 */
	public final void setForward(boolean forward) {
		char newStatus;

		// getCode returns the code as an int, so it is cast back to char.
		if (!forward)
			newStatus = (char) InsertPosition.BEFORE.getCode();
		else
			newStatus = (char) InsertPosition.AFTER.getCode();

		currentData().setInsertAt(newStatus);
		currentData().setRefreshNeeded(false);
	}

	/**
	 * Mark the record as modified
	 * 
	 * @param record
	 *            instance of DATAACCESS class
	 */
	public final void markModified(DataAccessor record) {
		((ClientRecord) record).setModified(true);
	}

	/**
	 * End editing of the current record
	 * 
	 * @param toUpdate
	 *            true when the record was updated
	 */
	public final void endEdit(boolean toUpdate) {
		// When toUpdate is true, the edited record must not be null. The redraw flag is cleared in
		// both cases, and undo runs only after that clear.
		Clearable redrawFlag = currentData().getRedrawFlag();
		ClientRecord currRecord = getCurrentRecord();
		if (toUpdate) {
			currRecord.clearHistory();
			currRecord.clearModified();
			currRecord.setFlags((byte) 64);
			if (currRecord.getMode() == RowAction.INSERT) // written: a later change updates it
				currRecord.setMode(RowAction.UPDATE);
			getTaskManager().setScanning(false);
		}
		redrawFlag.clear();
		if (!toUpdate)
			currentData().undoChanges();
	}

	/**
	 * Position the current view at specified row
	 * 
	 * @param row
	 *            the row; negative values are ignored
	 */
	public final void goToRow(int row) {
		// Negative rows, such as -1 from getRowIndex, are ignored.
		if (row >= 0) {
			currentData().moveToRow(row, false, true, false, Integer.MIN_VALUE);
		}
	}

	/**
	 * Set boolean flag indicating if the current view can be edited
	 * 
	 * @param state
	 *            the new flag's value
	 */
	public final void setEditable(boolean state) {
		currentData().setUpdatable(state);
	}

	/**
	 * Create a new data record
	 * 
	 * @return the created DataAccessor record
	 */
	public final DataAccessor createRecord() {

		// One next() call supplies both the record id and its value pointer.
		int valuePointer = getDataFile().getValueCache().next();
		ClientRecord result = new ClientRecord(valuePointer, currentData(), true);
		result.setValuePointer(valuePointer);
		return result;
	}

	/**
	 * Refresh the gui, if any
	 */
	public void refreshRecord() {
		if (currentGui() != null)
			currentGui().refresh();
	}

	/**
	 * Copy the view cache flags to the data view
	 */
	public final void restoreCursor() {
		currentData().setInvalidated(getViewCache().isInvalidated());
		currentData().setComplete(getViewCache().isComplete());
	}

	/**
	 * Flush the data view
	 */
	public final void finish() {
		currentData().flush();
	}

	/**
	 * Switch an empty view to create mode when allowed
	 * 
	 * @return instance of ScopeBase class
	 */
	public ScopeBase prepareInsert() {
		Scope ret = new Scope();

		// Acts only when both the view cache and the data view are empty; otherwise it just clears
		// the refresh flag. Returns an empty Scope unless a message is set.
		if ((getViewCache().size() == 0)
				&& ((ClientDataView) getTaskManager().getDataView()).isEmptyDataview()) {
			currentData().prepareEmpty();

			if (!currentData().hasData())
			{
				// When the check fails, the result carries the no-records message and the mode is
				// left unchanged.
				if (!getTaskManager().checkAction(202, true)) {
					ret = new Scope(MessageKeys.rtStrNoRecsInRng);
				} else {
					if ((getTaskManager().getMode() != 'C')) {
						// Sets both the mode and the original mode to 'C'. The current record must
						// exist after prepareEmpty.
						getTaskManager().setMode('C');
						getTaskManager().setOriginalMode('C');
						currentData().getCurrentRecord().setMode(RowAction.INSERT);
						currentData().getCurrentRecord().setNewRecord();

					}
					// Set even when the mode was already 'C'.
					getTaskManager().setInCreate(true);
				}
			}
		} else {
			currentData().setRefreshNeeded(false);
		}
		return ret;
	}

	/**
	 * Commit the data view & reset the local data view
	 */
	public final void commitView() {
		currentData().commit();
		getDataFile().resetDataView();
	}

	/**
	 * Scroll to the first row
	 */
	public final void scrollToStart() {
		if (currentGui() != null)
			currentGui().scrollTo(0, true);
	}

	/**
	 * Get the current record of the data view
	 * 
	 * @return DATAACCESS object
	 */
	public final DataAccessor getActiveRecord() {
		// Returns the current record; getCurrentRecord returns the edited record, which may
		// differ.
		return currentData().getCurrentRecord();
	}

	/**
	 * Get the edited record of the data view
	 * 
	 * @return ClientRecord object
	 */
	public final ClientRecord getCurrentRecord() {
		return currentData().getEditedRecord();
	}

	/**
	 * Reset the search state
	 */
	public final void resetSearch() {
		ClientApp.getInstance().getSearchState().setActive(false);
		getTaskManager().setScanning(false);
	}

	public final void selectAll() {
		currentData().selectUpTo(currentData().getRecordCount());
	}

	/**
	 * Get current cached record
	 */
	protected final RecordView getRecordCache() {
		return getDataFile().getDataView();
	}

	/**
	 * Get the current task
	 */
	protected final Task getTaskManager() {
		return getDataFile().getTask();
	}

	/**
	 * Get current cached record view
	 */
	protected final GatewayCache getViewCache() {
		return getDataFile().getRangeView();
	}

	/**
	 * Move to the row of the specified index, or to the first row
	 * 
	 * @param kd
	 *            the index
	 */
	public final void moveToIndex(int kd) {
		// kd is a record id mapped to a row. An unknown id falls back to row 0, and an empty view
		// stays where it is.
		int receivedIndex = currentData().getRowIndex(kd);
		if (receivedIndex != -1) {
			goToRow(receivedIndex);
		} else if (currentData().getRecordCount() > 0) {
			goToRow(0);
		}
	}

	/**
	 * Set the current row
	 * 
	 * @param curRows
	 *            the row
	 */
	public final void setCurrentRow(int curRows) {
		currentData().setCurrentRow(curRows);
	}

	/**
	 * Drop the records of the data view and the local cached positions
	 */
	public final void resetView() {
		// Records are dropped before the local cached positions, and the gui count is refreshed
		// last.
		currentData().resetRecords(false, false);
		getDataFile().resetDataView();
		refreshGui();
	}

	/**
	 * Remove the record from the data view
	 * 
	 * @param record
	 *            the record to remove
	 */
	public final void removeRecord(DataAccessor record) {
		currentData().removeRecord((ClientRecord) record);
		refreshGui();
	}

	/**
	 * Make the record of the specified id the current one, or the first one
	 * 
	 * @param id
	 *            the record id
	 */
	public final void setCurrentRecordById(int id) {
		moveToIndex(id);
	}

	/**
	 * Get the record the cursor is moved to when iterating after the starting record
	 * 
	 * @return the current record of the data view
	 */
	public final DataAccessor getAnchorRecord() {
		// Same record as getActiveRecord.
		return currentData().getCurrentRecord();
	}

	/**
	 * Drop the pending ranges and locates
	 */
	public final void clearRanges() {
		getDataFile().clearPending();
	}

	/**
	 * @return the data view of the current task
	 */
	public final ClientDataView getView() {
		return currentData();
	}

}
