/*
 * Drives a table-style form on the client: it keeps the table's visible window of records (top
 * index, rows per page, cursor offset) in step with the record manager, and moves the current
 * record by line, by page or to either end. Row navigation uses a doubly linked list of row
 * controls built from their row order property, with subform lists spliced in, so focus can walk
 * from a parent form's rows into a subform's rows and back. Moves go through moveRowByCode, which
 * shifts the top index, calls setRowAndRefresh and then onTaskAction to repaint. On a record bound
 * error it either restores the previous view or raises internal events such as line creation.
 * initControl and finishInit must run in that order, since the first saves task flag 61 and starts
 * the flag-update phase, and the second ends it and restores the flag.
 */
package com.torrazo.richclient.gui;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.remote.ServerException;
import com.torrazo.richclient.tasks.Direction;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.management.data.BaseRecord;
import com.torrazo.unipaas.management.data.BoundViolation;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.data.RecordBoundException;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlList;
import com.torrazo.unipaas.management.gui.ItemFlags;
import com.torrazo.unipaas.management.gui.MenuDefinition;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * represents a single Gui level form
 */
public class TableFormController extends BaseForm 
{
	
	/**
	 * Read through isNavigating; moveRowByCode clears it in its finally block, so it is cleared
	 * again even after an early return.
	 */
	private boolean navigating; // true while moveRowByCode is running
	/**
	 * Stored by setRowOffset and returned by getRowOffset.
	 */
	private int rowOffset;
	// first and last row of the linked row list
	private ComboRichEditor firstRow;
	/**
	 * Both ends are rebuilt by buildRowList and spliced to neighbouring forms by linkRows; a
	 * subform's firstRow.prevRow and lastRow.nextRow point into its parent's list, so walking
	 * getNextRow can cross form boundaries.
	 */
	private ComboRichEditor lastRow;
	
	private boolean reloading;
	private boolean deferred;
	private ClientRecord parentRow; // record of the parent task shown by this subform
	
	private boolean savedRowFlag;	// value of task flag 61 saved in initControl and restored in finishInit
	
	/**
	 * Cleared just before a page move and set from outside through setSkipRefresh; when it is set
	 * during that move, the record-suffix step after a bound error is skipped.
	 */
	private boolean skipRefresh;
	
	private final int maxRows = 50;
		
	/**
	 * '\0' - not decided yet, 'Y' - rows are linked in tab order, 'N' - rows are not linked
	 */
	private char tabOrderState;
	
	
	/**
	 * Walks the row list backwards from lastRow (direction 'E') or forwards from firstRow ('B')
	 * for the first parkable row that still belongs to state.form. A parkable subform row is
	 * searched recursively in its subform's form. The recursion shares state, so a hit there sets
	 * state.found and ends this loop too. Returns null at once when the starting end is null.
	 */
	private ComboRichEditor findRow(TraversalState state, boolean check_recs_in_window) {
		ComboRichEditor row = null;
		if ( state.direction == 'E' ) {
			row = lastRow;
		}
		else if ( state.direction == 'B' ) {
			row = firstRow;
		}
		else { // program error!
			// Any direction other than 'E' or 'B' fails this check.
			SystemUtils.requireTrue(false);
		}

		if (row == null) { // no rows at all
			return null;
		}

		// state.found is shared with the recursive calls, so a hit inside a subform also stops the
		// walk at this level.
		while (row != null && !state.found && row.belongsTo(state.form)) {
			ComboRichEditor next = row;

			if (row.isParkable(check_recs_in_window)) {
				if (row.isSubform() && row.getSubformTask() != null) {
					TableFormController table = (TableFormController) row.getSubformTask().getForm();
					next = table.findRow(state, check_recs_in_window);
					if (next != null) { // row found in the subform
						state.found = true;
					}
					else {
						// Nothing parkable in the subform: the walk continues from the subform row
						// itself.
						next = row;
					}
				}
				else {
					state.found = true;
				}
			}

			if (!state.found) { // we could possibly search further for valid row
				if (state.direction == 'E') {
					row = next.getPrevRow();
				}
				else if (state.direction == 'B') {
					row = next.getNextRow();
				}
			}
			else {
				row = next; // found valid row
			}
		}
		return row;
	}

	/**
	 * makes the record at the given index the current one of the data view
	 * 
	 * @throws RecordBoundException when there is no record at the index
	 * @throws ServerException when the records are fetched from the server and that fails
	 */
	private void moveToRecord(int idx, boolean doSuffix, boolean ignoreCurrRec, boolean refresh, int displayLine)
			throws RecordBoundException, ServerException
	{
		// setCurrRecByIdx reports failure by returning false. The side of the error comes from
		// comparing idx with the current row: with current row 5, idx 3 gives TOP, and idx 9 (or
		// 5) gives BOTTOM.
		if (!getRecManager().setCurrRecByIdx(idx, doSuffix, ignoreCurrRec, refresh, displayLine))
			throw new RecordBoundException(idx < getRecManager().getCurrentRow() ? BoundViolation.TOP : BoundViolation.BOTTOM);
	}

	/*
	 * moves the current record according to the move type (dir) and the move code (code) and updates the table
	 * display accordingly.
	 */
	private void moveRowByCode(char dir, char code, boolean moveInParent) {
		// MIN_VALUE means no record id has been taken yet; the arrow branch sets it before moving,
		// so its catch block can tell whether the record was left.
		int recordId = Integer.MIN_VALUE;
		ClientRecord record = (ClientRecord) getRecManager().getCurrentRecord();
		char taskType = ' ';

		// Internal mode is off for the whole move; the previous value is put back in the finally
		// block.
		boolean clear = ClientApp.getInstance().setInternalMode(false);
		try {
			boolean pageMove = false;
			boolean adjustCursor = false;
			int cursorOffset = 0;
			// Set for the whole move and cleared in finally, so isNavigating reports true to any
			// code called back during it.
			navigating = true;
			// The display line before the move; the error paths use it to show the original line
			// again.
			final int currRow = getDisplayLine();
			
			// With a tree the move is handed to moveByIndex. A false return ends the move before
			// the top-index sync and the record prefix, though the finally block still runs.
			if (tree != null) {
				if (!moveByIndex(dir, code)) {
					return;
				}
			}
			else if (dir == 'T') {
				// Move to the table's start ('B') or to its end (any other code). MIN_VALUE and
				// MAX_VALUE indexes ask the record manager for the first or last record.
				try {
					if (code == 'B') {
						getRecManager().setCurrRecByIdx(Integer.MIN_VALUE, true, false, true, Integer.MIN_VALUE);
						if (hasTable()) {
							getRecManager().setTopRecIdx(0);
							setRowAndRefresh(0, false, false);
						}
					}
					else {
						getRecManager().setCurrRecByIdx(Integer.MAX_VALUE, true, false, true, Integer.MIN_VALUE);
						if (hasTable()) {
							// Puts the last record on the page's last line. For example, 40
							// records and 10 rows per page give top index 39 - 10 + 1 = 30. With
							// fewer records than a page the result is negative, and the next
							// branch resets it to 0.
							getRecManager().setTopRecIdx(getRecManager().getCurrentRow() - rowsInPage + 1);
							if (getRecManager().getTopRecIdx() >= 0) {
								setRowAndRefresh(getRecManager().getCurrentRow(), false, false);
							}
							else {
								getRecManager().setTopRecIdx(0);
								setRowAndRefresh(getRecManager().getCurrentRow(), false, false);
							}
						}
					}
					refreshCurrentRow(); // need to force refresh current row
					onTaskAction('F');
				}
				catch (RecordBoundException e) {
					AppLogger.getInstance().logException(e);
				}
			}
			else {
				// Copies the table's current top line from the GUI into the record manager before
				// the move is computed.
				getTopIndexFromGUI();

				int rowAddon; // can be negative
				// For page moves, 'B' jumps to the page's first line and 'E' to its last, so the
				// addon is the distance from the current row; other codes step a whole page. For
				// example, with top 20, current row 25, 10 rows per page and 100 records, 'B'
				// gives 5 (negated below to -5) and 'E' gives min(29, 99) - 25 = 4. Every non-page
				// move is one row.
				if (dir == 'P' && hasTable()) {
					switch (code) {
					case 'B':
						rowAddon = getRecManager().getCurrentRow() - getRecManager().getTopRecIdx();
						break;
					case 'E':
						rowAddon = Math.min(getRecManager().getTopRecIdx() + rowsInPage - 1, getRecManager().getRecordCount() - 1)
								- getRecManager().getCurrentRow();
						break;
					default:
						pageMove = true;
						rowAddon = rowsInPage;
						break;
					}
				}
				else {
					rowAddon = 1;
				}

				// Codes 'P' and 'B' move backwards, so the distance turns negative.
				if (code == 'P' || code == 'B') {
					rowAddon = -rowAddon; // go backward
				}

				if (hasTable()) {
					// The cursor offset is clamped into the page. A clamp sets adjustCursor, which
					// tells the page-move step at the end to rebuild the top index from the
					// clamped offset.
					cursorOffset = getCursorOffset();
					if (cursorOffset < 0) {
						cursorOffset = 0;
						adjustCursor = true;
					}
					if (cursorOffset > rowsInPage + 1) {
						cursorOffset = rowsInPage;
						adjustCursor = true;
					}

					// Scrolling case: a page up or down, or a one-row move off the page's last or
					// first line, shifts the top index. Any other move only moves the cursor
					// inside the page, in the arrow branch below.
					if (dir == 'P' && (code == 'N' || code == 'P')
							|| dir == 'R' && (code == 'N' && cursorOffset == rowsInPage - 1 || code == 'P' && cursorOffset == 0)) {

						// Already at the first record, on the first line, with the data set
						// including the first record: there is nothing to scroll to.
						if (code == 'P' && (dir == 'R' || dir == 'P') && cursorOffset == 0
								&& getRecManager().getCurrentRow() == 0 && getRecManager().includesFirst()) {
							return;
						}
						// end of table (end of records)
						if (code == 'N' && dir == 'P' && cursorOffset == getMaxRowOffset()
								&& getRecManager().getCurrentRow() == getRecManager().getRecordCount() - 1
								&& getRecManager().includesLast()) {
							return;
						}

						// The current record's id before the move; if it is still current after a
						// bound error, the record-suffix handler is raised below.
						int index = getRecManager().getCurrentRecord().getId();
						// The top index moves first, then setRowAndRefresh moves the current
						// record by the same addon, so the cursor keeps its line in the page.
						getRecManager().setTopRecIdx(getRecManager().getTopRecIdx() + rowAddon);
						((ClientDataView) getRecManager()).setMoveInProgress(true);
						try {
							// Reset here so that only a setSkipRefresh call made during this move
							// suppresses the later record-suffix step.
							skipRefresh = false;
							setRowAndRefresh(getRecManager().getCurrentRow() + rowAddon, true, false);
							((ClientDataView) getRecManager()).setMoveInProgress(false);
							onTaskAction('F');
						}
						catch (Exception e) {
							if (e instanceof RecordBoundException) {
								RecordBoundException rbe = (RecordBoundException) e;
								((ClientDataView) getRecManager()).setMoveInProgress(false);
								// A handler that stopped execution causes a roll back: the saved
								// top index is restored and the original line is shown again.
								if (DateTimeFormats.getInstance().isStopExecution()) {
									((ClientDataView) getRecManager()).restoreTopIndex();
									showRowSafely(currRow);
									return;
								}

								// The shift went above the first record: the top is clamped to 0
								// and record 0 is made current.
								if (getRecManager().getTopRecIdx() < 0) {
									getRecManager().setTopRecIdx(0);
									try {
										setRowAndRefresh(0, true, false);
									}
									catch (Exception e2) {
										if (DateTimeFormats.getInstance().isStopExecution()) {
											((ClientDataView) getRecManager()).restoreTopIndex();
											showRowSafely(currRow);
											return;
										}
									}
									onTaskAction('F');
								}
								else {
									// For a one-row move, or when no record exists at the new top
									// index, the view is restored. A one-row move down past the
									// last record then creates a line when the task has started or
									// is in mode 'C'; otherwise the task is told the records have
									// ended.
									if (dir == 'R' || !((ClientDataView) getRecManager()).recordExists(getRecManager().getTopRecIdx())) {
										((ClientDataView) getRecManager()).restoreTopIndex();
										// load the original row index again
										showRowSafely(currRow);

										if (dir == 'R' && code == 'N') {
											if (task.isStarted() || task.getMode() == 'C') {
												ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.CREATE_LINE);
											} else {
												task.endOfRecordsReached();
												return;
											}
										}
										return;
									}

									// The current record did not change: its record-suffix handler
									// runs, then the page is redrawn at its last line.
									if (getRecManager().getCurrentRecord().getId() == index && !skipRefresh) {
										ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.RECORD_SUFFIX);

										if (DateTimeFormats.getInstance().isStopExecution()) {
											((ClientDataView) getRecManager()).restoreTopIndex();
											showRowSafely(currRow);
											return;
										}

										try {
											onTaskAction('F');
											setRowAndRefresh(getRecManager().getTopRecIdx() + getMaxRowOffset(), false, true);
										}
										catch (Exception e2) {
										}
									}
								}

								// Reached whenever none of the branches above returned.
								AppLogger.getInstance().logException(rbe);
							}
						}
					}
					// this is for arrows
					else {
						// taskType and recordId are taken before the move, so the catch block can
						// compare against them.
						try {
							taskType = task.getMode();
							recordId = getRecManager().getCurrentRecord().getId();
							setRowAndRefresh(currRow + rowAddon, true, false);
							if (((ClientDataView) getRecManager()).isCurrentRecordId(recordId)) { // the record was not left: its line is shown again
								// The old line is redrawn unless this was an upward move in mode
								// 'C'. For a one-row upward move it is also skipped when no record
								// exists at the old line.
								if (rowAddon > 0 || taskType != 'C') {
									if (rowAddon == -1 && !((ClientDataView) getRecManager()).recordExists(currRow)) {
										AppLogger.getInstance().logDevelopment("skipped setcurrRow for row {%d}", currRow);
									} else
										setRowAndRefresh(currRow, false, false);
								}
								onTaskAction('F');
							}
							else if (DateTimeFormats.getInstance().isStopExecution()) {
								// The record changed but a handler stopped execution, so only the
								// 'C' update is applied.
								onTaskAction('C');
							}
						}
						catch (Exception e) {
							if (e instanceof RecordBoundException) {
								RecordBoundException rbe = (RecordBoundException) e;
								// The move failed and the record did not change, so the old line
								// is shown again. If the task had been in mode 'C' on a record
								// that isn't new, the task and the record are put back into insert
								// mode.
								if (((ClientDataView) getRecManager()).isCurrentRecordId(recordId)) {
									showRowSafely(currRow);
									if (!record.isNewRecord() && taskType == 'C') {
										task.setMode('C');
										record.setNewRecord();
										record.setMode(RowAction.INSERT);
										record.clearHistory();
									}
									onTaskAction('C');
									if (task.getCurrentControl() != null) {
										DateTimeFormats.refreshControl(task.getCurrentControl());
									}
								}
								else {
									if (taskType == 'C' && currRow > 0) {
										// show the prior row in table
										showRowSafely(currRow - 1);
									}
									onTaskAction('F');
								}

								// A failed downward move that was not stopped ends the records
								// when the task has not started and is not in mode 'C'. Otherwise
								// it creates a line or adds a record through the events manager,
								// depending on task flag 37. The record is added only when
								// checkAddRecord returns false.
								if (rowAddon > 0 && !DateTimeFormats.getInstance().isStopExecution()) {
									if (!task.isStarted() && task.getMode() != 'C') {
										task.endOfRecordsReached();
										return;
									}
									if (task.hasFlag(37)) {
										ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.CREATE_LINE);
									}
									else {
										Holder h = new Holder(true);
										if (!ClientApp.getInstance().getEventsManager().checkAddRecord(task, h)) {
											ClientApp.getInstance().getEventsManager().addRecord(task, this, false);
										}
									}
								}
								else {
									AppLogger.getInstance().logException(rbe);
								}

								if (task.getCurrentControl() != null) {
									DateTimeFormats.refreshControl(task.getCurrentControl());
								}
								return;
							}
						}
					}// end of arrow handling
				}
				else {
					// No table on the form: the current record moves directly by index, and
					// setCurrRecByIdx does the record suffix and the refresh.
					try {
						moveToRecord(getRecManager().getCurrentRow() + rowAddon, true, false, true, Integer.MIN_VALUE);
						onTaskAction('F');
					}
					catch (RecordBoundException e) {
						// Past the end while moving forward, the task either ends its records or
						// creates a new line; moving backward past the start is only logged.
						if (rowAddon > 0) {
							if (!task.isStarted() && task.getMode() != 'C') {
								task.endOfRecordsReached();
								return;
							}
							ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.CREATE_LINE);
							return;
						}
						AppLogger.getInstance().logException(e);
						return;
					}
					catch (ServerException e) {
						task.clearPendingEvents();
						task.clearPendingCommands();
						ClientApp.getInstance().processServerError(e);
					}
					catch (Exception e) {
						AppLogger.getInstance().logErrorWithDump(e.getMessage() + ":" + e.toString());
						return;
					}
				}
			}

			// After a page move the top index is rebuilt from the clamped cursor: offset 0 puts
			// the current record on top, and otherwise the top goes rowsInPage above it. Without a
			// clamp, the cursor is put back on its old offset under the new top.
			if (pageMove) {
				if (adjustCursor) {
					if (cursorOffset == 0) {
						getRecManager().setTopRecIdx(getRecManager().getCurrentRow());
					}
					else {
						getRecManager().setTopRecIdx(getRecManager().getCurrentRow() - rowsInPage);
					}
					syncTableTopIndex();
				}
				else {
					syncTableTopIndex();
					setRowAndRefresh(cursorOffset + getRecManager().getTopRecIdx(), false, true);
				}
			}
			else {
				syncTableTopIndex();
			}

			// Every move that gets this far raises the record-prefix event for the task.
			ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.RECORD_PREFIX);
			
			// moveRow passes true here. Focus goes back to the current control or on to the next
			// row; when neither works, the no-parkable-control handler runs.
			if (moveInParent) {
				ComboRichEditor control = (ComboRichEditor) task.getCurrentControl();
				if (control != null && !control.refocus() && !moveInRow(null, 'N')) {
					ClientApp.getInstance().getEventsManager().handleNoParkableControl(task);
				}
			}
		}
		catch (RecordBoundException e) {
			// Bound errors that escape the inner handlers are printed and end the move.
			SystemUtils.printException(e, System.err);
			return;
		}
		finally {
			// Runs on every exit, including the early returns: it restores internal mode, redraws
			// the display and clears navigating.
			ClientApp.getInstance().setInternalMode(clear);
			refreshDisplay();
			navigating = false;
		}
	}

	/**
	 * Loads rowsInPage + 2 lines starting at firstRecToDisplay. It builds each line that is not
	 * valid, or every line when forceCache is set. newRowsNum receives how far the top index moved
	 * while loading, that is, how many records were inserted before the top. Returns true when a
	 * line was rebuilt or the data view's includes-first/last state changed.
	 */
	private boolean loadRows(int firstRecToDisplay, boolean forceCache, int origRowId, AtomicReference<Integer> newRowsNum) {
		// Reset first, so a caller can pass in a holder it used before.
		newRowsNum.set(0);
		// The includes-first/last flags before loading; a change in them while loading counts as a
		// reload.
		boolean includesFirst = getRecManager().includesFirst();// original values
		boolean includesLast = getRecManager().includesLast();
		boolean rowReloaded = false;
		for (int i = 0 ; i < rowsInPage + 2 ; i++) {
			int recIndex = firstRecToDisplay + i;

			// The top index before this line; the finally block adds its change to newRowsNum.
			int m = getRecManager().getTopRecIdx();
			try {
				if (!isRowValid(recIndex) || forceCache) {
					if (recIndex >= 0)
						createRow(recIndex);

					if (newRowsNum.get() + origRowId != recIndex) {
						setRowAndRefresh(recIndex, false, true);
						updateRowsDisplay(true);
					}
					rowReloaded = true;
				}
			}
			catch (Exception e) {// we exit the loop
				// A failing line is removed if it was created, and no later line is tried.
				if (isRowExists(recIndex))
					removeRow(recIndex);
				break;
			}
			finally {
				// count the records added before the top of the table
				newRowsNum.set(newRowsNum.get() + (getRecManager().getTopRecIdx() - m));
				m = getRecManager().getTopRecIdx();
				if (!rowReloaded && getRecManager().includesChanged(includesFirst, includesLast)) {
					rowReloaded = true;
				}
			}

		}
		return rowReloaded;
	}	
	/**
	 * searches from currRow for a row that can be entered, until newRow is reached
	 */
	private boolean searchRow(ComboRichEditor currRow, ComboRichEditor newRow, boolean found, char dir) {
		// Computed before moving: true when newRow is a subform row that can't be parked on, in
		// refresh or next mode, with no editable row left in this form.
		boolean lastRowForm = isLastRowReached(newRow);

		boolean prevMode = isPreviousMode();		
		boolean refreshMode = isRefreshMode();

		// The first candidate comes from resolveNext or resolvePrevious, which return null at the
		// ends of the list in refresh or next mode.
		ComboRichEditor row;
		if (dir == 'N') {
			row = resolveNext(currRow);
		}
		else if (dir == 'P') {
			row = resolvePrevious(currRow);
		}
		else {
			SystemUtils.requireTrue(false);
			row = currRow;
		}

		while (row != newRow) {
			// Running off the list in normal mode ends the current control. Going forward, it also
			// ends the record, moves to the next record with moveRowByCode and parks on its first
			// row; going backward, only the first editable row is looked up. In previous mode, at
			// a subform's last row, or in refresh mode, the search wraps to the first editable row
			// instead, asking the parent form first when this is a subform.
			if (row == null) { // run off form boundaries
				if (!prevMode && !lastRowForm && !refreshMode) {
					ClientApp.getInstance().getEventsManager().handleInternalEvent(newRow.getTask(), EventsManager.CONTROL_SUFFIX);
					if (!DateTimeFormats.getInstance().isStopExecution()) {
						if (dir == 'N') {
							ClientApp.getInstance().getEventsManager().handleRecordSuffix(newRow.getTask(), newRow);
							if (!DateTimeFormats.getInstance().isStopExecution()) {
								moveRowByCode('R', 'N', false);
								if (DateTimeFormats.getInstance().isStopExecution()) {
									return found;
								}
								// get control only after the data records being refreshed
								if (task.getMode() == 'C') {
									found = true;
								}
								else {
									found = moveInRow(row, 'B');
								}
							}
						}
						else {
							getFirstEditableRow();
						}
					}
					return found;
				}

				row = getFirstEditableRow();
				if ((prevMode || lastRowForm) && isSubForm()) {
					// call parent same type	
					TableFormController parentForm = (TableFormController) getSubFormCtrl().getForm();
					found = parentForm.searchRow((ComboRichEditor) getSubFormCtrl(), newRow, found, dir);
					if (found) {
						return found;
					}
				}
				if (row != null) {
					row = row.getFirstCell(); // first table cell
				}
			}

			// from_begin tells enterRow whether the candidate lies outside newRow's row; it is
			// false when newRow is null.
			boolean from_begin = newRow != null && !newRow.isInSameRow(row);
			if (row != null) {
				found = row.enterRow(ClientApp.getInstance().isRecordsCheckRequired(), from_begin);
			}
			if (found) // we found the row we want to go to
				break;

			if (row == null) { // fail to reach
				found = false;
				break;
			}

			// If the wrap above landed on newRow, continue leaves through the loop test. Otherwise
			// stepping goes on until a row is entered or the list runs out.
			if (dir == 'N') {
				if (row == newRow) {
					continue;
				}
				row = row.getNextRow();
				if (row != null) {
					continue;
				}
			}
			else {
				if (row == newRow) {
					continue;
				}
				row = row.getPrevRow();
				if (row != null) {
					continue;
				}
			}
			break;
		}
		return found;
	}

	// return new visible row
	private ComboRichEditor findVisibleRow(ComboRichEditor currRow, boolean next) {
		// The start row's group. A step that lands in the same group at the same index within the
		// group counts as sideways and is passed over.
		Object firstCtrl = null;
		if (currRow != null)
			firstCtrl = currRow.getRowGroup();

		ComboRichEditor row = currRow;
		for (;;) {
			boolean inSideways = false;

			if (next) {
				row = row.getNextRow();
			}
			else {
				row = row.getPrevRow();
			}
			if (row != null) {
				if (firstCtrl == row.getRowGroup() && currRow.getRowIndexInGroup() == row.getRowIndexInGroup()) // same row group
					inSideways = true;
			}
			// Stops at the end of the list or at the first row that is parkable and allows
			// parking; the result is that row's first cell.
			if (inSideways == false) {
				if (row == null) {
					break;
				}
				// skip over the rows that can't be entered
				if (row.isParkable(ClientApp.getInstance().isRecordsCheckRequired()) && row.allowsParking()) {
					break;
				}
			}
		}

		if (row == null)
			return row;

		return row.getFirstCell(); // first table cell
	}	

	public TableFormController() 
	{
		// The tab order starts undecided, so the first linkRows call made with no row decides it.
		tabOrderState = '\0';
	}

	// sort the rows according to their 'row order' property
	private void sortRowsByOrder( ArrayList rows )
	{
		// Insertion sort over the form's controls. Each control that has the row order property
		// goes after every row with a lower order, and after existing rows of equal order, except
		// that an explicit order can take the position of a non-explicit equal one. Controls
		// without the property are left out. For example, orders 2, 1, 2 build [2], then [1,2],
		// then [1,2,2].
		for ( int i = 0; i < controls.count(); i++ ) 
		{
			Control re = controls.getControl( i );
			if ( re != null )
			{
				Property rowOrderProp = re.getProperty( 314 );
				if ( rowOrderProp != null )
				{
					int rowIndex = rowOrderProp.getValueInt();
					int start = 0;
					for ( int j = 0; j < rows.size(); j++ ) 
					{
						Control row2 = (Control) rows.get( j );
						Property rowOrderProp2 = row2.getProperty( 314 );
						int rowIndex2 = rowOrderProp2.getValueInt();
						if ( rowIndex == rowIndex2 ) 
						{
							if ( rowOrderProp.isExplicit() && !rowOrderProp2.isExplicit() )
								start = j;
							else
								start = j + 1;
						}
						else if ( rowIndex > rowIndex2 )
							start = j + 1;
					}

					// Grows the list by one and shifts the tail right, so re can be put at start.
					rows.add( null );

					for ( int j = rows.size() - 1; j > start; j-- )
						rows.set( j, rows.get( j - 1 ) );

					rows.set( start, re );
				}
			}
		}
	}
	
	private boolean moveByIndex( char dir, char code )
	{
		boolean retval = true;
		// The tree turns the move into a display line. A bound error that is out of bounds lets
		// the tree handle the missing record, and that result is returned; any other bound error
		// returns false.
		int index = tree.navigate( code, dir, 0 );

		try 
		{
			setRowAndRefresh( index, true, false );
			onTaskAction('F');
		}
		catch( RecordBoundException rbe )
		{
			if( rbe instanceof RecordBoundException )
			{
				if ( rbe.isOutOfBounds() )
					return ( (GuiTree)tree ).handleNoRecord( index );
			}
			else
				AppLogger.getInstance().logException( rbe );
			retval = false;
		}
		return retval;
	}	

	// task property 465 holds the row move type
	private boolean isPreviousMode() 
	{
		// Uses the first character of task property 465: 'P' here, 'R' in isRefreshMode and 'N' in
		// isNextMode. All three return false when the task lacks the property.
		Property prop = task.getProperty( 465 );
		return ( prop != null ) ? prop.getValue().charAt( 0 ) == 'P' : false;
	}

	private boolean isRefreshMode() 
	{
		Property prop = task.getProperty( 465 );
		return ( prop != null ) ? prop.getValue().charAt( 0 ) == 'R' : false;
	}

	private boolean isNextMode() 
	{
		Property prop = task.getProperty( 465 );
		return ( prop != null ) ? prop.getValue().charAt( 0 ) == 'N' : false;
	}

	private void refreshTable() 
	{
		AppLogger.getInstance()
		.logGui("Start form.refreshTable()");

		refreshCurrentRow();
		int currRow = recordIdxToDisplayLine( getRecManager().getCurrentRow() ); // the line of the current record (the data may have moved it)
		final int currRecIdx = getRecManager().getCurrentRow();
		// On the first load of a table with a current record, the top index is chosen so the
		// current record is visible, near the middle once it is past the first page. For example,
		// record 25 with 10 rows per page gives top 25 - 5 + 1 = 21.
		if( !tableLoaded && currRecIdx >= 0 ) 
		{
			currRow = getRecManager().getCurrentRow();
			tableControl.getProperty( 24 ).setBoolValue( false );

			if( currRow + 1 > rowsInPage ) 
			{
				// try in the middle
				getRecManager().setTopRecIdx( currRow - rowsInPage / 2 + 1 );
			}
			else
				getRecManager().setTopRecIdx( 0 );
		}
		else 
		{
			if( currRow == Integer.MIN_VALUE )
				currRow = 0; // cursor is outside the table
			// An unset top index starts at the current record.
			if( getRecManager().getTopRecIdx() == Integer.MIN_VALUE ) 
			{
				getRecManager().setTopRecIdx( currRecIdx );
			}
		}

		if( getRecManager().getTopRecIdx() >= 0 ) 
		{
			// The cursor's line in the page, kept so the current record is drawn back on the same
			// line after the reload.
			int oldCursorOffset = currRow - getRecManager().getTopRecIdx();
			ClientRecord rowToPlaceCurrRowOn = ((ClientDataView) getRecManager()).getCurrentRecord();
			tableLoaded = true;

			// reload the table
			setGuiRefreshEnabled(false);
			// Reloads rowsInPage + 2 lines from the top index with GUI refresh off, drawing every
			// line except the cursor's. A line that fails to load is removed and ends the loop.
			int i = 0;
			while( i < rowsInPage + 2 ) 
			{
				int rowIndex = getRecManager().getTopRecIdx();
				// A negative top index is clamped to 0 before each line.
				if( rowIndex < 0 ) 
				{
					getRecManager().setTopRecIdx( 0 );
					rowIndex = 0;
				}
				rowIndex += i;

				try 
				{
					createRow( rowIndex );

					if( i != oldCursorOffset ) 
					{
						setRowAndRefresh( rowIndex, false, true );
						updateRowsDisplay( true );
					}

					i++;
				}
				catch( Exception e1 ) // when fail to read row
				{
					if( isRowExists( rowIndex ) ) 
					{
						removeRow( rowIndex );
					}
					break;// get out
				}
			}
			
			// Refresh is turned back on before the current record is put back on its line.
			setGuiRefreshEnabled(true);

			// set the current row
			applyRecordAt( getRecManager().getTopRecIdx() + oldCursorOffset, rowToPlaceCurrRowOn );
			updateRowsDisplay( true );

			AppLogger.getInstance()
			.logGui("End form.refreshTable()");
		}
	}
	
	private boolean isLastRowReached(ComboRichEditor row) 
	{
		boolean retval = false;
		// True only for a subform row that can't be parked on, when the task is in refresh or next
		// mode and the form has no editable row left.
		boolean lastRowForm = ( row != null && isSubForm() && !row.isParkable( true ) );
		if( lastRowForm )
		{
			boolean refreshMode = isRefreshMode();
			boolean nextMode = isNextMode();

			if( ( refreshMode || nextMode ) && getFirstEditableRow() == null )
				retval = true;
		}
		return retval;
	}
	
	// remove a row from the linked row list
	private static void unlinkRow( ComboRichEditor row )
	{
		// Only subform rows may be unlinked. Their neighbours are joined to each other, while the
		// row's own links still point at them.
		SystemUtils.requireTrue( row.isSubform() );

		ComboRichEditor top = row.getPrevRow();
		ComboRichEditor bottom = row.getNextRow();

		// link bottom and top
		if( top != null )
			top.setNextRow( bottom );
		if( bottom != null )
			bottom.setPrevRow( top );
	}	

	private boolean validateRows(ComboRichEditor currRow) 
	{		
		// Starts at the last parkable row of this form and walks backwards, entering the first row
		// that accepts. cmp tells enterRow whether that row lies outside currRow's row. Returns
		// false when no row accepts.
		ComboRichEditor row = findRow(new TraversalState(this, this, 'E'), ClientApp.getInstance().isRecordsCheckRequired());	      
		boolean success = false;
		while( row != null ) 
		{
			boolean cmp = currRow != null && !currRow.isInSameRow( row );
			success = row.enterRow(ClientApp.getInstance().isRecordsCheckRequired(), cmp);
			if( success )
				break;
			row = row.getPrevRow();
		}
		return success;
	}

	private ComboRichEditor resolveNext(ComboRichEditor row) 
	{
		// The first findRow call walks back from this form's lastRow to the last parkable row.
		// When it finds one it leaves state.found set, so the second call then returns lastRow
		// itself. In refresh or next mode the next row is null when row is either of them.
		ComboRichEditor nextRow = getNextVisibleRow(row);

		// the first/last row of the row list can't be left in refresh or next mode
		TraversalState state = new TraversalState(this, (TableFormController) row.getForm(), 'E');
		ComboRichEditor firstRow = findRow(state, true);
		ComboRichEditor lastRow = findRow(state, false);
		if( ( row == firstRow || row == lastRow ) && ( isRefreshMode() || isNextMode() ) )
			nextRow = null;
		return nextRow;
	}

	private ComboRichEditor resolvePrevious(ComboRichEditor row) 
	{
		// Mirrors resolveNext, walking from firstRow ('B'), so the bounds are the first parkable
		// row and, after a hit, firstRow itself.
		ComboRichEditor prevRow = getPreviousRow(row);

		// the first/last row of the row list can't be left in refresh or next mode
		TraversalState state = new TraversalState(this, (TableFormController) row.getForm(), 'B');
		ComboRichEditor firstRow = findRow(state, true);
		ComboRichEditor lastRow = findRow(state, false);
		if ((row == firstRow || row == lastRow) && (isRefreshMode() || isNextMode())) {
			prevRow = null;
		}
		return prevRow;
	}
	
	/**
	 * rebuilds the row links of this form and its subforms
	 */	
	private void rebuildRowLinks( boolean f )
	{
		// Only tasks with subtasks relink. With f set on a subform, a temporary row keeps the
		// links from this form's ends to its outer neighbours, because buildRowList resets
		// firstRow and lastRow; linkRows then splices the rebuilt list back between them. This
		// needs firstRow and lastRow to be set. Subforms are relinked with f false.
		if( getTask().hasSubTasks() )
		{
			// keep the links of the rows around this form
			ComboRichEditor top = null;
			if( f && getTask().isSubForm() )
			{
				top = new ComboRichEditor();
				top.setPrevRow( firstRow.getPrevRow() );
				top.setNextRow( lastRow.getNextRow() );
			}

			buildRowList();

			for( int i = 0; i < controls.count(); i++ ) 
			{
				Control row = controls.getControl( i );
				if( row.isSubform() && row.getSubformForm() != null )
					( (TableFormController) row.getSubformForm() ).rebuildRowLinks( false );
			}

			if( f )
			{
				linkRows( top );
			}
		}
	}
	
	private boolean applyToRows(boolean directRights) 
	{
		// Enters the first row, from the front of the list, whose first cell accepts. If none
		// does, the last row seen that is parkable but doesn't allow parking is entered with
		// validation off for that one call.
		ComboRichEditor row = findRow(new TraversalState(this, this, 'B'), ClientApp.getInstance().isRecordsCheckRequired());
		ComboRichEditor keptRow = null;
		boolean itemApplied = false;
		while( row != null ) 
		{
			itemApplied = row.getFirstCell().enterRow( directRights, true );
			if( itemApplied )
				break;

			// remember the last parkable row
			if( row.isParkable( directRights ) && !row.allowsParking() )
				keptRow = row;
			row = row.getNextRow();
		}

		if( !itemApplied && keptRow != null ) 
		{
			keptRow.setIgnoreValidation( true );
			itemApplied = keptRow.enterRow( directRights ,true );
			keptRow.setIgnoreValidation(false);
		}
		return itemApplied;
	}
	
	
	/**
	 * return the last row of the first form row's task
	 */
	public ComboRichEditor findLastTopLevelRow() 
	{
		// Walks forward from the first row that isn't a subform control. It jumps over rows
		// contained in that first form row by going to the row after their subform control, and
		// keeps the last non-subform row seen. Returns null when the form has no such first row.
		ComboRichEditor parentNode = null;
		ComboRichEditor firstFormRow = getFirstFormRow();
		ComboRichEditor currentNode;
		ComboRichEditor prevNode;
		if (firstFormRow != null) {
			currentNode = firstFormRow.getNextRow();
			if (currentNode != null) {
				parentNode = (ComboRichEditor) currentNode.getForm().getSubFormCtrl();
			}
			prevNode = firstFormRow;
		}
		else {
			currentNode = null;
			prevNode = null;
		}
		while (currentNode != null) {
			// skip the rows contained in the first form row
			while (currentNode != null && parentNode != null && firstFormRow.containsRow(currentNode)) {
				parentNode = (ComboRichEditor) currentNode.getForm().getSubFormCtrl();
				if (parentNode != null) {
					currentNode = parentNode.getNextRow();
				}
			}
			if (currentNode != null) {
				// prevNode only advances to a row of its own task, so rows of other tasks never
				// become the answer.
				if (!currentNode.isSubform() && prevNode.getTask() == currentNode.getTask()) {
					prevNode = currentNode;
				}
				currentNode = currentNode.getNextRow();
				if (currentNode != null) {
					parentNode = (ComboRichEditor) currentNode.getForm().getSubFormCtrl();
				}
			}
		}
		return prevNode;
	}

	
	public void refreshCurrentRow() 
	{
		// Converts the current record index to its display line (through the tree, when there is
		// one) before redrawing that line.
		refreshRow(recordIdxToDisplayLine(getRecManager().getCurrentRow()));
	}	
	 
	@Override
	public int getTopIndexFromGUI() 
	{
		// The GUI's top line is copied into the record manager as a record index only while the
		// table is visible; the line itself is returned either way.
		int base = super.getTopIndexFromGUI();
		if( isTableVisible() )
			getRecManager().setTopRecIdx( displayLineToRecordIdx( base ) );
		return base;
	}

	/**
	 * return the remaining number of rows displayed in the table starting from the cursor
	 */
	public int getRemainingRowCount() 
	{
		int currRow = super.getTopIndexFromGUI();
		int retval = getDisplayLine() - currRow + 1;
		return retval;
	}
	
	@Override
	protected void buildRowList() 
	{
		// Skipped entirely once the tab order state is 'N'. Rows are linked in the order from
		// sortRowsByOrder, leaving out hidden and frame controls, and the outer links at both ends
		// are cleared. A subform marks its parent form 'Y'.
		if (tabOrderState != 'N') {
			ComboRichEditor re;
			firstRow = null;
			lastRow = null;
			ArrayList rows = new ArrayList<>();
			sortRowsByOrder( rows );// sort the rows according to their order property into the array

			if( isSubForm() )
			{
				TableFormController tl = (TableFormController)getParentForm();
				tl.tabOrderState = 'Y';
			}

			// now create the link between the rows according to their order
			for( int rowIndex = 0; rowIndex < rows.size(); rowIndex++ ) 
			{
				re = ( ComboRichEditor )rows.get( rowIndex );
				if( !re.isHidden() && !re.isFrame() )
				{
					if( firstRow == null )
					{
						lastRow = re;
						firstRow = re;
						firstRow.setNextRow( (ComboRichEditor)null );
						lastRow.setPrevRow( (ComboRichEditor)null );
					}
					else
					{
						lastRow.setNextRow( re );
						re.setPrevRow( lastRow );

						lastRow = re;
						lastRow.setNextRow( (ComboRichEditor)null );
					}
				}
			}
		}
	}	

	@Override
	public Control createDefaultControl() 
	{
		return new ComboRichEditor();
	}
	
	@Override
	public void finishInit() 
	{
		// Ends the flag-update phase started in initControl, then restores flag 61 before the base
		// class finishes.
		task.setFlagsUpdating( false );
		// restore the flag saved in initControl
		task.setFlag( 61, savedRowFlag );
		super.finishInit();
	}	
	
	public boolean hasPendingWork() {
		return task.hasPendingRequests();
	}
	
	/**
	 * Refreshes the table rows from the data.
	 */
	@Override
	public void refreshTableContent() 
	{
		// The order matters: rows are invalidated so that refreshTable rebuilds them, the item
		// count is sent before the reload, and the table repaint is dispatched last.
		if( tableControl != null ) {
			invalidateRows(); // the lines the page does not reload are asked for again when in view

			updateTableSize(false);
			refreshTable();
			refreshDisplay();
			ComboRichEditor table = ( ComboRichEditor )getTableCtrl();
			if( table != null ) {
				GuiBridge.dispatchFlag( FormOperation.REFRESH_TABLE , table, 0, true );
			}
		}
	}

	@Override
	public void refreshFormDisplay() 
	{
		super.refreshFormDisplay();
		syncTableTopIndex();
	}
	
	public boolean syncTableTopIndex() {
		if( tableControl != null ) {
			// An unset top index is sent as 0. lastTopIndex keeps the last value sent, so a repeat
			// is not dispatched again. The return value is false in every case.
			int index = getRecManager().getTopRecIdx();
			if( index == Integer.MIN_VALUE )
				index = 0;
			// no need to send the same top index again
			if( index != lastTopIndex ) 
			{
				GuiBridge.dispatchIndexed( FormOperation.SET_TABLE_TOP_INDEX, tableControl, 0, index );
				lastTopIndex = index;
			}
		}
		return false;
	  }	
	
	@Override
	public void initExpressions() 
	{
		// Properties 42 of the form and 88 and 676 of each control are prepared only for online
		// tasks.
		if (getTask().isOnline() ) {
			if (hasProperty(42)) {
				Property.prepareExpression(this, 42);
			}
			
			for( int i = 0 ; i < controls.count() ; i++ ) {
				Control re = controls.getControl( i );
				if( re.hasProperty( 88 ) )
					Property.prepareExpression(re, 88);
								
				if( re.hasProperty( 676 ) )
					Property.prepareExpression(re, 676);
			}
		}
	}		
	
	@Override
	public void initialize()
	{
	  super.initialize();
	}
	
	 public ComboRichEditor getNextVisibleRow( ComboRichEditor re )
	 {
	   return findVisibleRow( re, true );	
	 }		

	 public ComboRichEditor getRowInDirection( ComboRichEditor re, Direction direction )
	 {
		// Takes re's neighbour in the given direction. A neighbour inside the first form row is
		// replaced by the next target from findMoveTarget that is not a subform row, climbing out
		// of the first form row after each step. A subform neighbour elsewhere is stepped over
		// until a plain row or the list end is reached. Returns null when re is null or has no
		// neighbour.
		ComboRichEditor dre = null;//return value
		ComboRichEditor firstFormRow = getFirstFormRow();
		if( re != null )
		{
			ComboRichEditor row;
			if( direction == Direction.FORE )
				row = re.getNextRow();
			else
				row = re.getPrevRow();
			if( row != null )
			{
				if( firstFormRow.containsRow( row ) )
				{
					ComboRichEditor parentRow = (ComboRichEditor) row.getForm().getSubFormCtrl();
					if( parentRow != null )
					{
						while( parentRow != null && parentRow.isSubform() )
						{
							parentRow = ((TableFormController) parentRow.getForm()).findMoveTarget( parentRow, direction == Direction.FORE );
							if( parentRow != null && firstFormRow.containsRow( parentRow ) )
							{
								// go up until leaving the first form row
								parentRow = (ComboRichEditor) parentRow.getForm().getSubFormCtrl();
								while( parentRow != null && firstFormRow.containsRow( parentRow ) )
									parentRow = (ComboRichEditor) parentRow.getForm().getSubFormCtrl();
							}
						}
						row = parentRow;
					}
				}
				else if( row.isSubform() )
				{
					do
						row = row.getNeighbor( direction );
					while( row != null && row.isSubform() );
				}
				dre = row;
			}
		}
		return dre;
	 }
	 
	public ComboRichEditor findMoveTarget( ComboRichEditor re, boolean forward ) 
	{
		// The first and last rows that aren't subform controls mark the ends. Going forward from
		// the last one wraps to the first in previous or refresh mode and otherwise gives null;
		// going backward from the first gives null. A null re starts at firstRow going forward and
		// stays null going backward.
		boolean hasCircularNavigation = isPrevOrRefreshMode();
		ComboRichEditor bottomRow = lastRow;
		ComboRichEditor topRow = firstRow;

		while (bottomRow != null && bottomRow.isSubform()) {
			bottomRow = bottomRow.getPrevRow();
		}
		while( topRow != null && topRow.isSubform() )
			topRow = topRow.getNextRow();

		if( re == null )
		{
			if( forward ) // top down
				re = firstRow;
		}
		else if( re == bottomRow && forward )
		{
			if( hasCircularNavigation )
				re = topRow;
			else re = null;
		}
		else if( re == topRow && !forward )
			re = null;
		else { 
			if( forward ) 
				re = re.getNextRow();
			else  re = re.getPrevRow();
		}
		return re;
	}	
	 
	/**
	 * find and return the control in the form with the specific name
	 * 
	 * @param Name
	 *          -name of the control to return
	 * @return the control if we found one, null otherwise
	 */
	public ComboRichEditor getControlByName(String Name) 
	{
		return (ComboRichEditor)controls.findControlByName(Name);
	}		
	 
	@Override
	public Control createControl( ControlType type, BaseTask task, int tag )
	{
	  return new ComboRichEditor( type, (Task)task, tag );	
	}
	
	/**
	 * A single method that handles all types of moves on table
	 */
	public void moveRow(char dir, char code)
	{
		 moveRowByCode(dir, code, true);
	}
	
	  public final void setRowOffset( int firstRowInView )
	  {
	    this.rowOffset = firstRowInView;
	  }	
	 
	  public void applyRecordAt( int row, ClientRecord record )
	  {	    
		// The saved record replaces the current one only when it still exists in the data view,
		// row is a valid index, a record is current, and the saved record has no pending change
		// (RowAction.NONE). In every other case the line is only shown.
		if (record != null && record.getId() >= 0 && getRecManager().getRowIndex(record.getId()) >= 0 
	        && row >= 0 && row < getRecManager().getRecordCount() && getRecManager().getCurrentRow() >= 0
	        && record.getMode() == RowAction.NONE) 
		{
		    showRowSafely(row);
		    ((ClientDataView)getRecManager()).replaceCurrentRecord(record);
		    refreshCurrentRow();
	    }
	    else
	    {
	      showRowSafely(row);
	    }
	  }
	  
	  /**
	   * updates the menus of this form for the given row
	   */
	  public void fireRowEvent(int recid, boolean active)
	  {
 		  // Only menus stored under a MenuStyle key are updated; the keys are copied to an array
 		  // before the loop.
 		  Collection coll = menus.keySet();
 		  if ( coll.size() > 0 )
 		    for (Object key : coll.toArray())     
 	              if (key instanceof MenuStyle)   		    
 	      		    ((MenuDefinition)menus.get(key)).updateItemsOfKind(this, recid, active, null);
	  }	  
	
	  /*
	   parameters:
	   newRow - the record index to show at the top of the table, MIN_VALUE to keep the current one
	   forceRefresh - when true all the rows are reloaded, otherwise only the missing rows
	   target - the control and row whose text should be set again, may be null
	  */	  
	  public void scrollToRow( int newRow, boolean forceRefresh, MenuTarget target )
	  {	
		// Kept so the current record can be put back on its line afterwards, shifted by the
		// records inserted above it.
		final int currRow = getRecManager().getCurrentRow();//keep current row  

	    AtomicReference<Integer> newRowsNum = new AtomicReference<Integer>(0);//holds the number of added records

		boolean lastRowInView=false;
	    boolean firstRowInView=false;
		// A negative request scrolls to the start, and a request whose page reaches the last
		// record marks the end as in view. For example, with 100 records and 10 rows per page,
		// newRow 89 gives 10 + 89 + 1 = 100, which marks the end. MIN_VALUE keeps the current top.
		if (newRow != Integer.MIN_VALUE)
		{
			if (newRow < 0) // if index request is negative, set to start of table
			{
				getRecManager().setTopRecIdx(0);
				firstRowInView = true;
			}
			else if (rowsInPage + newRow + 1 >= getRecManager().getRecordCount())
			{
				lastRowInView = true;
			}
		}
		else	{
			newRow = getRecManager().getTopRecIdx();
		}
						
		ClientRecord saveTmpRecord = ((ClientDataView) getRecManager()).getCurrentRecord(); // put back on the current row, as refreshTable does
		
		// GUI refresh is off while the rows load and back on before the current record is
		// restored.
		setGuiRefreshEnabled(false);
		
		boolean rowsLoaded = loadRows(newRow, forceRefresh, currRow, newRowsNum);								

		// When records were inserted above the start, or the end is in view, the top index moves
		// down by the number of inserted records.
		if( ( firstRowInView && newRowsNum.get() != 0 ) || lastRowInView )
		{
			getRecManager().setTopRecIdx( newRowsNum.get() + newRow );
			if( syncTableTopIndex() )
			{
				loadRows(getRecManager().getTopRecIdx(), forceRefresh, currRow, new AtomicReference<Integer>(0));
			}
			if( topIndexChanged )
			{
				topIndexChanged = false;
			}
		}
		
		setGuiRefreshEnabled(true);
		
		if (rowsLoaded) {
			applyRecordAt(newRowsNum.get() + currRow, saveTmpRecord);
			updateRowsDisplay(true);
		}		
		refreshDisplay();
		// After scrolling to the start, focus returns to the active control if it sits in this
		// table. Its text is set again first when target names that control and row. Otherwise the
		// GUI's temporary editor index is updated and the table repainted.
		if (firstRowInView) {
			ComboRichEditor currentComp = ClientController.getActiveWindow();
			if (currentComp != null && currentComp.getParentTable() == tableControl) { // this control is on the current form
				if (target != null && currentComp == target.getTarget()
						&& currRow == target.getIndex()) {
					GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, currentComp, newRowsNum.get() + currRow, target.label, 0);
				}
				DateTimeFormats.setFocusOnLine(currentComp, getDisplayLine());
			}
			else {
				GuiBridge.dispatchObject(FormOperation.UPDATE_TMP_EDITOR_INDEX, tableControl);
				GuiBridge.dispatchFlag(FormOperation.REFRESH_TABLE, tableControl, 0, true);
			}
		}
		else if (rowsLoaded){
			GuiBridge.dispatchFlag(FormOperation.REFRESH_TABLE, tableControl, 0, true);  
		}
	}

	  
	  public void setRowAndRefresh( int index, boolean force, boolean isCatchUp ) throws RecordBoundException
	  {
		  // index is a display line. The record manager gets the matching record index (through
		  // the tree, when there is one) as well as the line. In table refresh mode the current
		  // record's line is redrawn; otherwise the line at index is.
		  setRow(displayLineToRecordIdx(index), force, isCatchUp, index);

		  if (isTableRefreshMode())
			  refreshCurrentRow();
		  else
			  refreshRow(index);
 	  }	  
	
	  
      @Override
      protected void initControl( Control row )
      {
    	savedRowFlag = task.hasFlag( 61 );  // save the flag before clearing it
        task.setFlagsUpdating( true );
        task.setFlag( 61, false );
        // Flag 61 stays off while the base class initialises the control.
        super.initControl( row ); 
      }	

      
      // gives the rows a virtual row order in the order of the list
      public void assignRowOrder( ArrayList rows )
      {
        // Each row gets order rowOrderBase + i as a storage string. The tab order decision is then
        // reset and the row links rebuilt, so the new order reaches the row list.
        KeyBuilder kb = new KeyBuilder();

        for( int i = 0; i < rows.size(); i++ ) 
        {
          kb.setValue( rowOrderBase + i );
          ( (Control)rows.get( i ) ).setProperty( 314, kb.toStorageString() );
        }

        resetTabOrderState();
        refreshRowLinks( true );
      }

	public final void setReloading(boolean reloading_)
	{
		reloading = reloading_;
	}	

	/**
	 * Adds a new record and positions the table on it.
	 */
	public void addRecord(boolean noQuestion, int firstFieldPropId, int firstFieldId) 
	{		
		// The tree range brackets the data view's addRecord only in table mode with a tree.
		boolean tableModeAction = tree != null && !task.isRecordMode();
		int cursorOffsetToRestore;
		if (!task.isRecordMode()) 
		{
			// The cursor's offset in the page before the insert; -1 in record mode.
			cursorOffsetToRestore = getCursorOffset();
		}
		else
		{
			cursorOffsetToRestore = -1;
		}

		if( tableModeAction ) 
		{
			((GuiTree) tree ).beginRange( firstFieldPropId, firstFieldId );
		}

		final int retval = ( (ClientDataView)getRecManager() ).addRecord( noQuestion, false );

		if( tableModeAction ) 
		{
			( (GuiTree)tree ).endRange();
		}

		// The table is updated only when the data view's result is above -1.
		if( retval > -1 && hasTable() ) {		
			invalidateRows(); // the lines from the new record on show other records now
			int newCursorOffset;

			if( getRecManager().getRecordCount() != 0 && getRecManager().getTopRecIdx() != Integer.MIN_VALUE ) {
				if( cursorOffsetToRestore == rowsInPage - 1 ) 
				{
					// the cursor was at the last line in the table, scroll the table by one row
					getRecManager().setTopRecIdx( getRecManager().getTopRecIdx() + 1 );
					newCursorOffset = getCursorOffset();
				}
				else newCursorOffset = cursorOffsetToRestore + 1;
			}
			else { // no records in table
				getRecManager().setTopRecIdx( 0 );
				newCursorOffset = 0;
			}

			int newRow;
			if (tree != null) {
				if( !task.isRecordMode()) {
					newRow = getDisplayLine();
				} else {
					formControl.setState( 2 );
					newRow = 1;
				}
			}
			else {
				newRow = getRecManager().getTopRecIdx() + newCursorOffset;
				scrollToRowIndex(newCursorOffset + getRecManager().getTopRecIdx());
			}

			try 
			{
				// Table mode switches the task to mode 'C' before the new line is made current.
				if( !task.isRecordMode()) 
				{
					task.setMode('C');
				}
				setRowAndRefresh( newRow, false, false ); 
			}
			catch( Exception e ) 
			{
				AppLogger.getInstance().logErrorWithDump( String.format("in Form.addRec() %s", e.toString()) );
			}

			if (tableModeAction) {
				onTaskAction('C');
				DateTimeFormats.getInstance().addEvent( formControl, getDisplayLine(), 382 );
			}
			else {
				onTaskAction('T');
			}			
		}
		
	}
	
	/**
	 * Cancels the edit of the current record and refreshes the table.
	 */
	public void cancelEdit(boolean canceledFromGui, boolean sendUpdateToGui) 
	{
		char mode = task.getMode();
		// 'C' only when the single remaining record was being created, otherwise 'M'; it is
		// applied to the task after the table is restored.
		int status = getRecManager().getRecordCount() == 1 && mode == 'C' ? 'C' : 'M';

		boolean deleteOp = ((ClientDataView) getRecManager()).cancelEdit(false,false);
		((ClientDataView)getRecManager()).setPrevCurrRec((BaseRecord) null);
 		
		boolean updateTask;
		// updateTask follows canceledFromGui when records remain and this isn't a GUI cancel that
		// deleted a record of a task started in mode 'C', or when the task is closing. In the
		// other cases a line is created and the task level is left alone.
		if (!getRecManager().isEmptyDataview() && (!canceledFromGui || !deleteOp || task.getOriginalMode() != 'C')
				|| task.isClosing())
			updateTask = canceledFromGui;
		else {
			ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.CREATE_LINE); 
			updateTask = false;
		}

		if( !getRecManager().isEmptyDataview() ) {
			if( hasTable() ) {
				int cursorOffset = 0;
				try {
					if (isTableRefreshMode()) {
						cursorOffset = getCursorOffset();

						if( cursorOffset < 0 || cursorOffset >= rowsInPage ) { // cursor is out of displayed table
							int firstRowInView = getRecManager().getTopRecIdx();
							int recMan_m = getRecManager().getCurrentRow();
							// If the top index is past the current record, it is moved to that
							// record.
							if( firstRowInView > recMan_m )
							{
								getRecManager().setTopRecIdx( recMan_m );
							}
							cursorOffset = 0;
						}

						setRowAndRefresh(getRecManager().getTopRecIdx() + cursorOffset, false, true);
					}
				}
				catch (Exception e)
				{
					// An error with cursor offset 0 is not logged.
					if (cursorOffset != 0)
					{
						AppLogger.getInstance().logErrorWithDump(String.format("in Form.cancelEdit() %s", e.toString()));
					}
				}
				if (isTableRefreshMode()) {
					scrollToRowIndex(getRecManager().getCurrentRow());
				}
			}
			else {
				try {
					// Without a table the current row is made current again by index, with the
					// ignore-current-record option set.
					getRecManager().setCurrRecByIdx(getRecManager().getCurrentRow(), false, true, true, Integer.MIN_VALUE);
				} catch (Exception ex) {
					AppLogger.getInstance().logErrorWithDump("in Form.cancelEdit() error in Screen mode for Current Record");
				}
			}
			
			task.setMode((char) status);			
			if (!task.inEndTask())
				onTaskAction('F');
			if (!task.inEndTask())
				onTaskAction('C');
		}

		// The level 'T' is set on the task and on every task between it and the active control's
		// task. An active control of an unrelated task has only its own task set.
		if (updateTask) {
			task.setLevel('T');
			ComboRichEditor currentCtrl = ClientController.getActiveWindow();
			if (currentCtrl != null)
			{
				if (currentCtrl.getTask().isDescendantOf(task))
				{
					for (Task t = currentCtrl.getTask(); t != null && t != task; t = t.getParentTask())
						t.setLevel('T');
				}
				else
					currentCtrl.getTask().setLevel('T');
			}				
			// When the caller does not send the update to the GUI, the record prefix runs and
			// focus goes to the form's first row.
			if (!sendUpdateToGui)
			{
 			    ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.RECORD_PREFIX);
				task.setLastControl((Control)null);
				((TableFormController)task.getForm()).moveInRow(null, 'B');
			}
		}
	}	
	
	public final boolean isNavigating()
	{
		return navigating;
	}	
	
	/**
	 * updates the gui after a task action
	 * 
	 * @param oper
	 *          - the task operation
	 */		
	public boolean onTaskAction(char oper) 
	{		
		boolean retval = false;
		// Nothing is done, and false is returned, for an aborting task, a task neither started nor
		// loaded, a current record still being computed, or a nested call while inRefreshDisplay
		// is set.
		if (!task.isAborting() && (task.isStarted() || task.isLoaded()))
		{
			BaseRecord cr = getRecManager().getCurrentRecord();
			if ((cr == null) || (!((ClientRecord) cr).isInCompute()) || (cr.isComputed()))
			{
				if (!inRefreshDisplay)
				{
					inRefreshDisplay = true;
					// A forced 'R' action replaces oper and is cleared after the update.
					if (task.getForcedAction() == 'R')
						oper = task.getForcedAction();

					try
					{
						// 'F' and 'T' reload the visible rows in table refresh mode, and 'R' puts
						// a tree back on its first node. 'F', 'C' and 'R' redraw the controls,
						// with 'C' also syncing the table's top index first.
						if (((oper == 'F') || (oper == 'T')) && isTableRefreshMode()
								&& isFormVisible())
							refreshTable();

						if ((oper == 'R') && (tree != null))
						{
							getRecManager().setTopRecIdx(0);
							refreshCurrentRow();
							// set the tree back to the top
							((GuiTree) tree).positionOf(1);
							if (isFormVisible())
								tree.setCurrent(1);
							refreshTree(true);
						}

						if ((oper == 'F') || (oper == 'C') || (oper == 'R'))
						{
							if (oper == 'C' && isTableVisible())
							{
								syncTableTopIndex();
								refreshDisplay();
							}
							refreshControls();
							updateRowsDisplay(false);
						}
					}
					catch (Exception e)
					{
						AppLogger.getInstance().logErrorWithDump(
								String.format("%s : %s in task %s", e.getCause(), e.toString(), getTask().getTaskName()));
					}
					finally 
					{
						inRefreshDisplay = false;
					}

					if (task.getForcedAction() == 'R')
						task.resetForcedAction();

					// After inRefreshDisplay is cleared, 'C' redraws the rows when there is no
					// table or the table has been loaded.
					if ((oper == 'C') && ((!hasTable()) || tableLoaded))
					{
						refreshRows(true);
					}
					retval = true;
				}
			}
		}
		return retval;
	}
	
	
	  /*
	   * moves the focus inside the row ('B' - begin, 'E' - end) or to the next/previous row ('N', 'P')
	   */  
	  public boolean moveInRow( ComboRichEditor reFromCalledThrough, char cmd) 
	  {
	    boolean retval;	
	    // The direction stays on the task for the handlers while the move runs. It is reset to ' '
	    // before returning, except after a stopped control suffix.
	    task.setDirection(cmd);
	    
	    ComboRichEditor curRe= (ComboRichEditor)task.getCurrentControl();//get current focused control
	    ComboRichEditor prevRe= (ComboRichEditor)task.getLastControl();
	    if (curRe != null) {
	    	// The current control's suffix runs first, and a stop ends the move. Without a current
	    	// control, the last focused one is used.
	    	ClientApp.getInstance().getEventsManager().handleControlEvent(curRe, EventsManager.CONTROL_SUFFIX);
	    	if (DateTimeFormats.getInstance().isStopExecution())
	    		return false;	    	
	    }
	    else {
	    	curRe = (ComboRichEditor) (ClientApp.getInstance().getEventsManager().getLastFocusedControl());
	    }
	    
	      switch (cmd) 
	      {
				case 'B':			
					retval = applyToRows(ClientApp.getInstance().isRecordsCheckRequired());
					break;
				
				case 'E':		
					retval=validateRows(curRe);
					break;
	
				case 'N':
				// When the move starts from the previously focused row and that row can't be
				// parked on, the adjacent row is entered directly, falling back to the other
				// direction. Otherwise searchRow walks from the start row towards the current one.
				if (reFromCalledThrough != null && reFromCalledThrough == prevRe &&
					(! ( (reFromCalledThrough.isParkable(false))&&(reFromCalledThrough.allowsParking())))) {					
					ComboRichEditor rNext = resolveNext(reFromCalledThrough);
					if (rNext == null) rNext = resolvePrevious(reFromCalledThrough);					
					if (rNext != null) {
						retval = rNext.enterRow(ClientApp.getInstance().isRecordsCheckRequired(),true);
					}
					else retval=false;
				}
				else {
					if (reFromCalledThrough == null) reFromCalledThrough = curRe;
					if (reFromCalledThrough == null) retval= false;
					else  retval = searchRow(reFromCalledThrough,curRe, false, 'N');
				}							
				
				break;
				
	        case 'P':{// prev row
	        	if ((reFromCalledThrough != null) && (reFromCalledThrough == prevRe) && 
		        		(!( (reFromCalledThrough.isParkable(false))&&(reFromCalledThrough.allowsParking())))) {  
	        		ComboRichEditor rPrev = resolvePrevious(reFromCalledThrough);
	        		if (rPrev == null) rPrev = resolveNext(reFromCalledThrough);
	        		if (rPrev != null) retval = rPrev.enterRow(ClientApp.getInstance().isRecordsCheckRequired(),true);
	        		else retval= false; 
	        	}
	        	else {
	        		if (reFromCalledThrough == null) reFromCalledThrough = curRe;
	        		if (reFromCalledThrough == null)  retval=false;
	        		else retval = searchRow(reFromCalledThrough,curRe, false, 'P');
	        	}
				break;	 
	        } 
	        default: 	        	
	    		AppLogger.getInstance().logError(String.format ("in Form.moveInRow() illigal move direction: {%c}",cmd));
				task.setDirection(' ');
				return false;
	    }
	    	 	
	    // in case that the operation failed - try the current control
	    if ( !retval && curRe != null)
	    {
	    	  curRe.setIgnoreValidation(true);
	    	  retval = curRe.refocus();
	    	  curRe.setIgnoreValidation(false);
	    }

	  task.setDirection(' ');
	  return retval;
	  }	
	  
	  public final int getRowOffset()
	  {
	    return rowOffset;
	  }	  
	  
	  public ComboRichEditor getPreviousRow( ComboRichEditor row )
	  {
	    return findVisibleRow( row, false );
	  }	  
	
      public ComboRichEditor findSubformByName( String name )
      {
        // Looks in this task's form, then in each parent task's form. It stops at a task that is
        // not a subform, or whose own subform control has the name, compared ignoring case.
        Task task = this.task;
        ComboRichEditor ret = null;

        while( ret == null && task != null && task.getForm() != null )
        {
          ret = (ComboRichEditor)task.getForm().getCtrlByName( name, ControlType.CTRL_TYPE_SUBFORM );
          if( ret == null )
          {
            if( !task.isSubForm() || task.getForm().getSubFormCtrl().getName() . equalsIgnoreCase( name ) )
              break;
          }
          task = task.getParentTask();
        }

        return ret;
      }	
	
	  public void scrollToRowIndex(int i )
	  {
		  // An index within the first page plus two lines is sent as 0 when there are more records
		  // than fit in a page, and 0 also marks the count as valid. For example, with 10 rows per
		  // page and 30 records, index 7 becomes 0.
		  if ((i <= rowsInPage + 1) && (getRecManager().getRecordCount() > rowsInPage))
		      i = 0;
		  updateTableItemsCount(i, (i == 0));
		  updateTableSize(false);
	  }
	  
	  /**
	   * sends the table bounds to the gui; when indexValid is true the table includes the first and the last record
	   */
	  @Override
	  public void setTableItemsCount(int index, boolean indexValid)
	  {
		  if (tableControl != null) {
			  // When the index is not valid, the includes-first flag also counts a first record
			  // already fetched by the data view.
			  if (indexValid) {
				  GuiBridge.dispatchFlag(FormOperation.SET_TABLE_INCLUDES_FIRST, tableControl, 0, true);
				  GuiBridge.dispatchFlag(FormOperation.SET_TABLE_INCLUDES_LAST, tableControl, 0, true);
			  }
			  else {
				  GuiBridge.dispatchFlag(FormOperation.SET_TABLE_INCLUDES_FIRST, tableControl, 0, getRecManager().includesFirst() || ((ClientDataView)getRecManager()).firstRecordFetched);
				  GuiBridge.dispatchFlag(FormOperation.SET_TABLE_INCLUDES_LAST, tableControl, 0, getRecManager().includesLast());
			  }
			  super.setTableItemsCount(index, indexValid);

			  updateLoadState();
		  }
	  }
	  
	  public void notifyRowMove( ComboRichEditor newRe, char cmd )
	  {
	  }

	  /**
	   * the record of the parent task this subform form shows the data of
	   */
	  public void setParentRow(ClientRecord row)
	  {
		  parentRow = row;
	  }

	  public ClientRecord getParentRow()
	  {
		  return parentRow;
	  }

	  /**
	   * the number of records of the data view changed: the table gets the new count
	   */
	  public void updateRecordCount(int count)
	  {
		  updateTableItemsCount(count, count == 0);
	  }

	  public final void setDeferred(boolean deferred)
	  {
		  this.deferred = deferred;
	  }

	  public boolean moveToFirstControl(boolean directRights, boolean notify)
	  {
		  // The no-parkable-control event is raised only when notify is set and no row could be
		  // entered.
		  boolean retval = applyToRows(directRights);
		  if (!retval && notify) {
			  ClientApp.getInstance().getEventsManager().handleNoParkableControl(task);
		  }
		  return retval;
	  }

	  // searches this form and its outer forms for a subform control with the given tag
	  public ComboRichEditor getSubformControl(String tag)
	  {
		  // Inner forms are searched first, and outer ones through getParentForm; the first
		  // matching tag wins.
		  for (BaseForm form = this; form != null; form = form.getParentForm()) {
			  ControlList ctrls = form.getControls();
			  for (int i = 0; i < ctrls.count(); i++) {
				  ComboRichEditor ctrl = (ComboRichEditor) ctrls.getControl(i);
				  if (ctrl != null && ctrl.isSubform() && ctrl.getSubformTaskTag() != null
						  && ctrl.getSubformTaskTag().equals(tag)) {
					  return ctrl;
				  }
			  }
		  }
		  return null;
	  }

	  public ComboRichEditor findFirstVisibleRow(boolean enterSubforms)
	  {
		  ComboRichEditor row;
		  // Skips subform rows and rows that can't be parked on. With enterSubforms, the first
		  // subform row that has a task hands over to that subform's first editable row, which may
		  // be null.
		  for (row = firstRow; row != null && (row.isSubform() || !row.isParkable(false)); row = row.getNextRow()) {
			  if (enterSubforms && row.isSubform() && row.getSubformTask() != null) {
				  row = ((TableFormController) row.getSubformTask().getForm()).getFirstEditableRow();
				  break;
			  }
		  }
		  return row;
	  }

	  /**
	   * links the rows of this form (and of its subforms) into the row list around the given row
	   */
	  public void linkRows(ComboRichEditor row)
	  {
		  // A form whose tab order state is 'N' is left unlinked.
		  if (tabOrderState != 'N') {
			  if (firstRow == null) {
				  buildRowList();
			  }
			  // For a subform, this form's list is spliced between row's neighbours, where row is
			  // the subform control or the temporary row from rebuildRowLinks. An empty list only
			  // unlinks row.
			  if (task.isSubForm()) {
				  if (firstRow == null && lastRow == null) {
					  unlinkRow(row);
				  }
				  else {
					  ComboRichEditor prev = row.getPrevRow();
					  ComboRichEditor next = row.getNextRow();
					  if (firstRow != null) {
						  firstRow.setPrevRow(prev);
					  }
					  if (lastRow != null) {
						  lastRow.setNextRow(next);
					  }
					  if (prev != null) {
						  prev.setNextRow(firstRow);
					  }
					  if (next != null) {
						  next.setPrevRow(lastRow);
					  }
				  }
			  }
			  // Subform controls then splice their forms' lists in recursively; a subform control
			  // without a form is unlinked.
			  for (int i = 0; i < controls.count(); i++) {
				  Control ctrl = controls.getControl(i);
				  if (ctrl.isSubform()) {
					  if (ctrl.getSubformForm() != null) {
						  ((TableFormController) ctrl.getSubformForm()).linkRows((ComboRichEditor) ctrl);
					  }
					  else {
						  unlinkRow((ComboRichEditor) ctrl);
					  }
				  }
			  }
			  // The top-level call with the state undecided decides it. The state is 'Y' when any
			  // row from the first one (entering a leading subform) up to lastRow has an explicit
			  // order property, and 'N' otherwise; every form met along the list gets that value.
			  if (row == null && tabOrderState == '\0') {
				  Control first = firstRow;
				  if (first != null) {
					  boolean hasExplicitOrder = false;
					  if (first.isSubform() && first.getSubformForm() != null) {
						  first = ((TableFormController) first.getSubformForm()).firstRow;
					  }
					  for (; first != null && !hasExplicitOrder; first = ((ComboRichEditor) first).getNextRow()) {
						  Property prop = first.getProperty(314);
						  if (prop != null && prop.isExplicit()) {
							  hasExplicitOrder = true;
						  }
						  if (first == lastRow) {
							  break;
						  }
					  }
					  Control ctrl = firstRow;
					  if (ctrl.isSubform() && ctrl.checkProperty(269, true) && ctrl.getSubformForm() != null) {
						  ctrl = ((TableFormController) ctrl.getSubformForm()).firstRow;
					  }
					  // mark all the forms of the rows with the tab order state
					  for (; ctrl != null; ctrl = ((ComboRichEditor) ctrl).getNextRow()) {
						  ((TableFormController) ctrl.getForm()).tabOrderState = hasExplicitOrder ? 'Y' : 'N';
						  if (ctrl == lastRow) {
							  return;
						  }
					  }
				  }
			  }
		  }
	  }

	  public final boolean isReloading()
	  {
		  return reloading;
	  }

	  public boolean isRowValid(int row)
	  {
		  // A line counts as valid when its flags exist and are both selected and active.
		  // invalidateRows clears the selection, so every line is read again after it.
		  boolean valid = false;
		  if (getRows().size() > row && row >= 0) {
			  ItemFlags flags = (ItemFlags) getRows().get(row);
			  if (flags != null) {
				  valid = flags.isSelected() && flags.isActive();
			  }
		  }
		  return valid;
	  }

	  public int getPrevLine(int line)
	  {
		  // Without a tree the previous line is line - 1.
		  return tree != null ? tree.previousId(line) : line - 1;
	  }

	  /**
	   * returns the position of the row in the row list, counting only rows of this task, or -1 if not found
	   */
	  public int getRowPosition(ComboRichEditor row)
	  {
		  // Walks from the first row (entering leading subforms) towards row. It adds one for each
		  // row of this task and one for each run of rows inside a subform whose control belongs
		  // to this task. Returns -1 for a null row, or when row isn't reached before lastRow.
		  int pos;
		  if (row == null) {
			  pos = -1;
		  }
		  else {
			  ComboRichEditor curr = firstRow;
			  while (curr != null && curr.isSubform() && curr.getSubformTask() != null) {
				  curr = ((TableFormController) curr.getSubformTask().getForm()).firstRow;
			  }
			  ComboRichEditor lastParent = null;
			  pos = 0;
			  while (curr != null && curr != lastRow && curr != row) {
				  ComboRichEditor parent = (ComboRichEditor) curr.getForm().getSubFormCtrl();
				  if (parent != null && lastParent != parent && parent.getTask() == task) {
					  pos++;
				  }
				  else if (curr.getTask() == task) {
					  pos++;
					  parent = lastParent;
				  }
				  else {
					  parent = lastParent;
				  }
				  curr = curr.getNextRow();
				  lastParent = parent;
			  }
			  if (curr == row) {
				  if (row.getTask() == task) {
					  pos++;
				  }
				  else if (curr.getForm().getSubFormCtrl() != null && ((TableFormController) curr.getForm()).firstRow == curr
						  && curr.getPrevRow() != null && curr.getPrevRow().getTask() != curr.getTask()) {
					  pos++;
				  }
			  }
			  if (curr == null || curr == lastRow && curr != row) {
				  pos = -1;
			  }
		  }
		  return pos;
	  }

	  public void refreshRowLinks(boolean linkToParent)
	  {
		  TableFormController form = (TableFormController) getTask().getForm();
		  // Relinking starts at the form root for a subform so the whole list is rebuilt. It is
		  // skipped for tasks without subtasks or being disposed. The GUI tab order is then sent
		  // when this form has a first row.
		  if (getTask().hasSubTasks() && !getTask().isDisposing()) {
			  (getTask().isSubForm() ? (TableFormController) getTask().getFormRoot() : form).rebuildRowLinks(linkToParent);
			  if (firstRow != null) {
				  updateTabOrder();
			  }
		  }
	  }

	  public final boolean isDeferred()
	  {
		  return deferred;
	  }

	  @Override
	  public boolean processCommand(String command)
	  {
		  boolean retval = false;
		  if (command != null) {
			  // 'recompute' is handled here, other commands go to the base form, and null returns
			  // false.
			  if (command.equals("recompute")) {
				  AppLogger.getInstance().logDevelopment("goes to recompute form");
				  task.recompute();
				  retval = true;
			  }
			  else {
				  retval = super.processCommand(command);
			  }
		  }
		  return retval;
	  }

	  public int recordIdxToDisplayLine(int idx)
	  {
		  // With a tree, a record index maps to its first node id, and displayLineToRecordIdx maps
		  // back through the node value; without a tree, lines and record indexes are the same.
		  return tree != null ? ((GuiTree) tree).firstNodeId(idx) : idx;
	  }

	  // property 408 holds the name of the default button
	  public ComboRichEditor getDefaultButton(boolean checkEnabled)
	  {
		  Property prop = getProperty(408);
		  ComboRichEditor button;
		  if (prop != null) {
			  button = (ComboRichEditor) getCtrlByName(prop.getValue(), ControlType.CTRL_TYPE_BUTTON);
			  // With checkEnabled, a hidden or disabled button counts as none.
			  if (checkEnabled && button != null && (!button.isVisible() || !button.isEnabled())) {
				  button = null;
			  }
		  }
		  else {
			  button = null;
		  }
		  return button;
	  }

	  public void setLinkedControl(ComboRichEditor ctrl)
	  {
		  // The linked control may be set only once, and only to a non-null control.
		  SystemUtils.requireTrue(this.linkedControl == null && ctrl != null);
		  this.linkedControl = ctrl;
	  }

	  public final boolean isShowingRowSafely()
	  {
		  return showingRowSafely;
	  }

	  public int displayLineToRecordIdx(int line)
	  {
		  return tree != null ? ((GuiTree) tree).getNodeValue(line) : line;
	  }

	  public void updateLinkField()
	  {
		  // Copies the data view's link value into the task's link field and redraws it; nothing
		  // happens without a link field or a value.
		  DataBuffer field = task.getLinkField();
		  if (field != null) {
			  String[] values = ((ClientDataView) getRecManager()).getLinkValue(field);
			  if (values != null) {
				  // values[0] is the null flag, values[1] the value
				  field.setValue(values[1], values[0].equals("1"), true, true, false);
				  field.updateDisplay(false, false);
			  }
		  }
	  }

	  public void clearColumnSortMarks(boolean clear)
	  {
		  if (clear) {
			  ComboRichEditor table = (ComboRichEditor) getTableCtrl();
			  GuiBridge.dispatchObject(FormOperation.CLEAR_TABLE_COLUMNS_SORT_MARK, table);
		  }
	  }

	  public void deleteRecord()
	  {
		  // Whether the deleted record was on the table's top line, so the top index can follow
		  // the new current record.
		  boolean topIsCurrent = hasTable() && getRecManager().getTopRecIdx() == getRecManager().getCurrentRow();
		  ((ClientDataView) getRecManager()).removeCurrentRecord();
		  // An empty data view of a task that isn't closing gets a new record in record mode.
		  // Otherwise it gets a new line when task property 202 allows it and creation isn't
		  // blocked, and internal event 14 in any other case.
		  if (getRecManager().isEmptyDataview() && !task.isClosing()) {
			  if (task.isRecordMode()) {
				  addRecord(false, 0, 0);
			  }
			  else if (task.getPropertyOr(202, true) && !isRecordCreationBlocked()) {
				  if (task.getMode() != 'C') {
					  task.setMode('C');
				  }
				  ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.CREATE_LINE);
			  }
			  else {
				  ClientApp.getInstance().getEventsManager().handleInternalEvent(task, 14);
			  }
		  }
		  if (!getRecManager().isEmptyDataview()) {
			  if (topIsCurrent) {
				  getRecManager().setTopRecIdx(getRecManager().getCurrentRow());
			  }
			  if (hasTable()) {
				  if (isTableRefreshMode()) {
					  scrollToRowIndex(getRecManager().getCurrentRow());
					  onTaskAction('F');
				  }
				  else {
					  onTaskAction('C');
				  }
			  }
			  else {
				  // Errors while making the record current again are ignored; the controls are
				  // still redrawn.
				  try {
					  getRecManager().setCurrRecByIdx(getRecManager().getCurrentRow(), true, true, true, Integer.MIN_VALUE);
				  }
				  catch (Exception e) {
				  }
				  onTaskAction('C');
			  }
		  }
	  }

	  public void showRowSafely(int row)
	  {
		  // showingRowSafely is true only while the line is shown. Any exception is swallowed, so
		  // error paths can call this without a new exception reaching them.
		  try {
			  showingRowSafely = true;
			  setRowAndRefresh(row, false, true);
		  }
		  catch (Exception e) {
			  return;
		  }
		  finally {
			  showingRowSafely = false;
		  }
	  }

	  public void updateTableSize(boolean indexValid)
	  {
		  updateTableItemsCount(getRecManager().getRecordCount(), indexValid);
	  }

	  // property 54 of this form, or of the parent task's form when this is a subform
	  public Property getFormProperty()
	  {
		  Property prop;
		  // Without a property table the result is null, even for a subform. A subform without
		  // property 54 asks the parent task's form, recursively.
		  if (propTable == null) {
			  prop = null;
		  }
		  else {
			  prop = propTable.getPropById(54);
			  if (prop == null && isSubForm()) {
				  Task parent = getTask().getParentTask();
				  if (parent != null && parent.getForm() != null) {
					  prop = ((TableFormController) parent.getForm()).getFormProperty();
				  }
			  }
		  }
		  return prop;
	  }

	  public String getFormPropertyValue()
	  {
		  String value = null;
		  if (propTable != null) {
			  Property prop = getFormProperty();
			  if (prop != null) {
				  value = prop.getValue();
			  }
		  }
		  return value;
	  }

	  public void cleanUp()
	  {
		  for (int i = 0; i < controls.count(); i++) {
			  Control ctrl = controls.getControl(i);
			  if (ctrl instanceof ComboRichEditor) {
				  ((ComboRichEditor) ctrl).cleanUp();
			  }
		  }
		  cleanUpForm();
	  }

	public ComboRichEditor getFirstEditableRow() 
	{		
		return findFirstVisibleRow(true);
	}

	  // detaches the rows of this subform from the rows around it
	  public void unlinkFromParentRows()
	  {
		  if (task.isSubForm()) {
			  // The row before this list is pointed past it to the row after lastRow, then the
			  // list's outer link at that end is cleared.
			  if (firstRow != null && firstRow.getPrevRow() != null) {
				  ComboRichEditor next = lastRow != null ? lastRow.getNextRow() : null;
				  firstRow.getPrevRow().setNextRow(next);
				  firstRow.setPrevRow((ComboRichEditor) null);
			  }
			  if (lastRow != null && lastRow.getNextRow() != null) {
				  ComboRichEditor prev = firstRow != null ? firstRow.getPrevRow() : null;
				  lastRow.getNextRow().setPrevRow(prev);
				  lastRow.setNextRow((ComboRichEditor) null);
			  }
		  }
	  }

	  protected void updateTabOrder()
	  {
		  // Collects, in row-list order, the rows that are tab stops, have properties 61 and 62
		  // set and can be parked on, jumping into a subform at its first editable row. The list
		  // is sent with the first row's tab index. The loop ends at a subform that has no
		  // editable row.
		  ArrayList<ComboRichEditor> list = new ArrayList<>();
		  ComboRichEditor row = firstRow;
		  int tabIndex = row.getTabIndex(false);
		  for (; row != null; row = row.getNextRow()) {
			  if (row.getType() == ControlType.CTRL_TYPE_SUBFORM && row.getSubformForm() != null) {
				  row = ((TableFormController) row.getSubformForm()).getFirstEditableRow();
				  if (row == null) {
					  break;
				  }
			  }
			  if (row.isTabStop() && row.checkProperty(61, true) && row.checkProperty(62, true) && row.isParkable(true)) {
				  list.add(row);
			  }
		  }
		  if (list.size() > 0) {
			  GuiBridge.dispatchIndexed(FormOperation.SET_GUI_TAB_ORDER, list, tabIndex, 0);
		  }
	  }
	
	public ComboRichEditor getFirstFormRow() 
	{
		// Returns the first row that isn't a subform control, or null.
		ComboRichEditor row = firstRow;
		while (row != null && row.isSubform()) {
			row = row.getNextRow();
		}
		return row;
	}
	
	public ComboRichEditor getFirstVisibleRow()
	{
		// Only subform rows that can't be parked on are skipped; getLastVisibleRow does the same
		// from lastRow backwards.
		ComboRichEditor row = firstRow;
		while( row != null && row.isSubform() && !row.isParkable( true ) )
			row = row.getNextRow();

		return row;
	}	
	
	public ComboRichEditor getLastVisibleRow()
	{
		ComboRichEditor row = lastRow;
		while( row != null && row.isSubform() && !row.isParkable( true ) )
			row = row.getPrevRow();

		return row;
	}	
	
	public void releaseChildren() 
	{
		// When the active control is on this form, the active task is reset to this task with no
		// control before the controls are cleaned.
		ComboRichEditor re = ClientController.getActiveWindow();
		if( re != null && re.getForm() == this )
			ClientController.setActiveTask( task, null );

		for( int i = 0; i < controls.count(); i++ )
		{
			((ComboRichEditor) controls.getControl( i )).cleanUp();
		}
	}	
	
	public void setSkipRefresh() 
	{
		skipRefresh = true;
	}	
	
	public int getRowLimit() {
		return rowLimit;
	}
	
	public ComboRichEditor getLastRow() 
	{
		ComboRichEditor re = lastRow;
		while( re.isSubform() )
			re = re.getPrevRow();
		
		return re;
	}		
	
	@Override
	public String toString() 
	{
		return "{" + String.valueOf(getClass()) + ": task=" + task + ", Id=" + getFormId() + "}";
	}	  
	
	  /**
	   * loads more rows of the table in the background for a limited time
	   */
	  public void loadRowsBatch() 
	  {
		// Must not run on the GUI thread; each batch gets about 50 ms.
		SystemUtils.requireTrue( !SystemUtils.isGuiThread() );
		
		int cursor = getRecManager().getCurrentRow();
		
		// the time we can take from the gui thread
		long freeGuiThreadTimeLimit = SystemUtils.getAdjustedTimeMillis() + 50L;
		
		// The saved control is cleared while lines are drawn and put back afterwards, also after
		// an error.
		Control savedCtrl = getTask().getSavedControl();
		try
		{
			ClientRecord saveTmpRecord = ((ClientDataView)getRecManager()).getPrevCurrRec();
			boolean rowReloaded = false;
			// Each pass loads the line after lastLoadedRow, while time remains, background loading
			// is allowed and records are left. The cursor's line is built but not redrawn.
			while ((SystemUtils.getAdjustedTimeMillis() < freeGuiThreadTimeLimit) && (isBackgroundLoadAllowed())
					&& ((lastLoadedRow + 1) < getRecManager().getRecordCount()))
			{ 			
				lastLoadedRow++;
				
				setGuiRefreshEnabled(false);
				if( !isRowValid( lastLoadedRow ) )
				{
					createRow( lastLoadedRow );				         

					if( lastLoadedRow != cursor )
					{
						getTask().setSavedControl( null );
						setRowAndRefresh( lastLoadedRow, false, true );
						updateRowsDisplay( true );
						rowReloaded = true;
					}
				}
				setGuiRefreshEnabled(true);
			}
           
			// When any line was drawn, the record saved as previous current record goes back on
			// the cursor's line.
			if (rowReloaded )
			{
				applyRecordAt( cursor, saveTmpRecord );
				updateRowsDisplay( true );
				getTask().setSavedControl( savedCtrl );
			}
		}
		catch (Exception e)
		{
			setGuiRefreshEnabled(true);
			getTask().setSavedControl( savedCtrl );
			AppLogger.getInstance().logWarning(e.toString());
		}	
		// After every batch, failed or not, the background flag is cleared and the load state
		// updated.
		loadingInBackground = false;
		updateLoadState();
	  }
		
	  public int getCursorOffset()
	  {
		// An unset current row counts as 0, and a negative top index counts as 0. For example, top
		// 20 and current row 27 give 7; the result is negative when the current record is above
		// the page.
		int currRow = getRecManager().getCurrentRow();
		if (currRow == Integer.MIN_VALUE)
			currRow = 0; 
		
		int firstRow = Math.max(getRecManager().getTopRecIdx(),0);
		return currRow - firstRow;
	  }
	  
	  public void syncTopIndexFromTable() 
	   {
	     try {
	       if( tableControl != null && !task.isRecordMode() )
	       {
	         int tableFirstRow = GuiBridge.getControlIndex( tableControl );
	         int cursor = getRecManager().getCurrentRow();
	         lastTopIndex = tableFirstRow;

	         if( tableFirstRow > cursor )
	         {
	           topIndexChanged = true;
	         }
	         else if( ( tableFirstRow + rowsInPage - 1 ) < cursor )
	         {
	           topIndexChanged = true;
	           if( rowsInPage > 0 )
	             cursor = cursor - rowsInPage + 1;
	         }
	         else
	           cursor = tableFirstRow;

	         if( getRecManager().getTopRecIdx() != cursor || topIndexChanged )
	         {		     
	           getRecManager().setTopRecIdx( cursor );
	           syncTableTopIndex();
	           scrollToRow(Integer.MIN_VALUE, false, null);
	           topIndexChanged = false;
	         }
	       }
	     }
	     catch( Exception e )
	     {
	       e.printStackTrace();
	     }
	   }	  

	  /**
	   * marks all the rows as not valid
	   */		  
	  public void invalidateRows()
	  {
	    for( int rowIndex = 0; rowIndex < getRows().size(); rowIndex++ )
	    {
	      ItemFlags rdf = (ItemFlags)getRows().get( rowIndex );
	      if( rdf != null )
	        rdf.setSelected( false );
	    }
	    
	    if (tableControl != null)
	      GuiBridge.dispatchObject( FormOperation.INVALIDATE_TABLE, tableControl );
	    
	    lastLoadedRow = -1;
	    updateLoadState();
	  }	  
	  
	  public void resetTabOrderState()
	  {
	   this.tabOrderState = '\0';
	  }	  

	  public boolean isPrevOrRefreshMode()
	  {
	    return isRefreshMode() || isPreviousMode();
	  }

}
