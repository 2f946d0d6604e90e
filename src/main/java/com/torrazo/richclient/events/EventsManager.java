package com.torrazo.richclient.events;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.CompMainPrgData;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.EventQueue;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.management.data.RecordBoundException;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Counters;
import com.torrazo.util.DataType;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.Priority;

import java.util.ArrayList;

/**
 * Receives the events of the program (from the user interface, timers, the server and the runtime),
 * keeps them in a queue and handles them: finds the handlers of the tasks that match each event and
 * runs their operations, and performs the default action of the internal events no handler took.
 *
 * Events added with addEvent/addInternalEvent wait in the queue until {@link #processEvents()} or
 * {@link #eventsLoop(MgDataFiller)} takes them; handleInternalEvent/handleControlEvent run at once.
 */
public class EventsManager {

	// internal events that the runtime raises itself
	public static final int TASK_PREFIX = 1001;
	public static final int TASK_SUFFIX = 1002;
	public static final int RECORD_PREFIX = 1003;
	public static final int RECORD_SUFFIX = 1004;
	public static final int CONTROL_PREFIX = 1005;
	public static final int CONTROL_SUFFIX = 1006;
	public static final int CONTROL_VERIFICATION = 1007;
	public static final int SUBFORM_REFRESH = 1008;
	public static final int TIMER = 2004;
	public static final int VIEW_REFRESH = 295; // a pull on a table with swipe refresh
	/** the moving events: previous/next row, previous/next page, first/last row of the table */
	public static final java.util.List<Integer> MOVE_EVENTS = java.util.Arrays.asList(64, 65, 66, 67, 72, 73);
	/** the events that create a record and delete the current one */
	public static final int CREATE_LINE = 37;
	public static final int DELETE_LINE = 38;
	/** the event of a column whose header was tapped: the rows are sorted by the column's field */
	public static final int COLUMN_SORT = 268;
	/** the event that fetches the records after the client record of the command */
	public static final int NEXT_CHUNK = 1015;
	/** the event of the local data access that fetches, from its table, the records after the client record */
	public static final int LOCAL_NEXT_CHUNK = 1016;
	/** the event of the local data access that fetches, from its table, the records before the client record, backward */
	public static final int LOCAL_PREVIOUS_CHUNK = 1015;

	private final EventQueue queue = new EventQueue();
	private Event2 currentEvent;
	private boolean stopExecution;
	private boolean receivingTask;
	private boolean closing;
	private boolean exitLoop;
	private int handlingDepth;
	private CompMainPrgData compMainPrgTab;
	private MgDataFiller currentFiller;
	private ComboRichEditor lastFocusedControl;
	private ComboRichEditor typedControl; // a date or time box typed in, whose text is taken when it is left
	private String typedText;

	public EventsManager() {
		new EventProcessor(this).install();
	}

	// ------------------------------------------------------------------------------ adding events

	/**
	 * queues the event
	 */
	public void addEvent(Event2 event) {
		if (event == null)
			return;
		// The event is prepared when it is queued; events added by addToTail are prepared only
		// when they are handled.
		if (event.getTask() == null)
			event.prepare();
		queue.enqueue(event);
	}

	/**
	 * queues the event
	 *
	 * @param immediate whether the event is to be handled before its turn comes (see {@link Event2#isImmediate()})
	 */
	public void addEvent(Event2 event, boolean immediate) {
		event.setImmediate(immediate);
		addEvent(event);
	}

	/**
	 * queues the internal event 'code' of the control in the given row
	 */
	public void addEvent(com.torrazo.richclient.gui.Control control, int line, int code, boolean guiTriggered) {
		Event2 event = new Event2((ComboRichEditor) control, line, guiTriggered);
		event.setInternalEvent(code);
		addEvent(event);
	}

	/**
	 * queues a keyboard event
	 */
	public void addEvent(BaseForm form, ComboRichEditor control, ModifierKey modifier, int keyCode, int start, int end,
			String text, Counters imeData, boolean isActChar, String suggestedValue, int code) {
		addKeyboardEvent(form, control, modifier, keyCode, start, end, text, imeData, isActChar, suggestedValue, code);
	}

	/**
	 * queues a keyboard event of the control: a system event of the key, which becomes the internal
	 * event 'code' when no handler takes the key
	 */
	public void addKeyboardEvent(BaseForm form, ComboRichEditor control, ModifierKey modifier, int keyCode, int start,
			int end, String text, Counters imeData, boolean isActChar, String suggestedValue, int code) {
		// Without a control the event has no row and no control; a null text takes the suggested
		// value and a null modifier means none.
		Event2 event = control != null ? new Event2(control, control.getDisplayLine(false), true) : new Event2(true);
		event.setType(Event2.TYPE_SYSTEM);
		event.setKeyCode(keyCode);
		event.setModifier(modifier != null ? modifier : ModifierKey.MODIFIER_NONE);
		event.setInternalCode(code);
		event.setValue(text != null ? text : suggestedValue);
		addEvent(event);
	}

	/**
	 * queues the event 'code' raised by the user interface on the control
	 */
	public void addGuiEvent(ComboRichEditor control, int line, int code, boolean guiTriggered) {
		addEvent(control, line, code, guiTriggered);
	}

	/**
	 * queues the internal event 'code' of the task
	 */
	public void addInternalEvent(TaskInfo task, int code) {
		Event2 event = new Event2((Task) task, false);
		event.setInternalEvent(code);
		addEvent(event);
	}

	/**
	 * queues the internal event 'code' of the control
	 */
	public void addInternalEvent(ComboRichEditor control, int code) {
		Event2 event = new Event2(control);
		event.setInternalEvent(code);
		addEvent(event);
	}

	/**
	 * queues the internal event 'code' of the control in the given row
	 */
	public void addInternalEvent(ComboRichEditor control, int code, int line) {
		Event2 event = new Event2(control, line, false);
		event.setInternalEvent(code);
		addEvent(event);
	}

	/**
	 * queues the internal event 'code' of the control with a list of controls as its data
	 */
	public void addListEvent(ComboRichEditor control, int code, ArrayList list) {
		Event2 event = new Event2(control);
		event.setInternalEvent(code);
		event.setList(list);
		addEvent(event);
	}

	/**
	 * queues an event after all the events in the queue (the events the server sends)
	 */
	public void addToTail(Event2 event) {
		// The low priority puts the event after those already waiting.
		event.setPriority(Priority.LOW);
		queue.enqueue(event);
	}

	public EventQueue getQueue() {
		return queue;
	}

	public boolean hasEvents() {
		return !queue.isEmpty();
	}

	/**
	 * @return the time (ms) since which events wait in the queue, 0 while the queue is idle
	 */
	public long getFirstEventTime() {
		return queue.getFirstEventTime();
	}

	// ------------------------------------------------------------------------------ handling events

	/**
	 * handles the events in the queue until it is empty
	 */
	public void processEvents() {
		// Events queued while others are handled are taken in the same call, until the queue is
		// empty.
		while (!queue.isEmpty()) {
			Event2 event = (Event2) queue.dequeue();
			if (event != null)
				handleEvent(event);
		}
	}

	/**
	 * waits for events and handles them until the tasks of the filler end or {@link #exitLoop()} is called
	 */
	public void eventsLoop(MgDataFiller filler) {
		MgDataFiller savedFiller = currentFiller;
		currentFiller = filler;
		exitLoop = false;
		try {
			// Closing ends the loop as well; a null taken from the queue is skipped.
			while (!exitLoop && !closing) {
				queue.waitForElement();
				Event2 event = (Event2) queue.dequeue();
				if (event != null)
					handleEvent(event);
				// The display is updated after each event, before the filler's tasks are checked.
				com.torrazo.unipaas.GuiBridge.resetDispatcher(); // show what the event changed
				if (filler != null && filler.areTasksFinished())
					break;
			}
		} finally {
			// The filler of an enclosing loop is current again after a nested loop ends; the exit
			// flag is not cleared on return, so an enclosing loop also stops after its current
			// event.
			currentFiller = savedFiller;
		}
	}

	/**
	 * ends the loop of {@link #eventsLoop(MgDataFiller)} after the current event
	 */
	public void exitLoop() {
		exitLoop = true;
	}

	/**
	 * handles the internal event 'code' of the task at once
	 */
	public void handleInternalEvent(TaskInfo task, int code) {
		handleInternalEvent(task, code, false);
	}

	/**
	 * handles the internal event 'code' of the task at once
	 *
	 * @param fromRuntime true when the runtime raises it (not the user)
	 */
	public void handleInternalEvent(TaskInfo task, int code, boolean fromRuntime) {
		if (task == null)
			return;
		Event2 event = new Event2((Task) task, !fromRuntime);
		event.setInternalEvent(code);
		handleEvent(event);
	}

	/**
	 * handles the internal event 'code' of the control at once
	 */
	public void handleControlEvent(ComboRichEditor control, int code) {
		Event2 event = new Event2(control);
		event.setInternalEvent(code);
		// The control leaving the focus is recorded before its suffix runs, so its handlers
		// already see it as the last focused one.
		if (code == CONTROL_SUFFIX)
			lastFocusedControl = control;
		handleEvent(event);
	}

	/**
	 * handles the record suffix of the task when it leaves the row
	 */
	public void handleRecordSuffix(TaskInfo task, Object row) {
		handleInternalEvent(task, RECORD_SUFFIX);
	}

	/**
	 * a record in which no control can take the focus: the record is done at once
	 */
	public void handleNoParkableControl(TaskInfo task) {
		if (task == null)
			return;
		handleInternalEvent(task, RECORD_SUFFIX);
	}

	/**
	 * @return true when the task handles the adding of the record itself (a handler of the event 'create line')
	 */
	public boolean checkAddRecord(Task task, Holder handled) {
		Event2 event = new Event2(task, true);
		event.setInternalEvent(CREATE_LINE);
		EventHandlerPosition position = new EventHandlerPosition();
		// The handlers are looked up with a separate position before the event is handled, so the
		// holder and the result tell only whether a handler exists.
		position.start(event);
		boolean found = position.getNext() != null;
		if (handled != null)
			handled.value = Boolean.valueOf(found);
		if (found)
			handleEvent(event);
		return found;
	}

	/**
	 * adds a record to the task: leaves the current record and enters a new one in create mode
	 */
	public void addRecord(Task task, TableFormController form, boolean before) {
		// A stop at the suffix keeps the current record; the create mode is set before the form
		// adds the row, so the new record enters in that mode.
		handleInternalEvent(task, RECORD_SUFFIX);
		if (stopExecution)
			return;
		task.setMode('C');
		if (form != null)
			form.addRecord(true, 0, 0); // the new record enters the data view and the table
		handleInternalEvent(task, RECORD_PREFIX);
	}

	/**
	 * handles one event: runs the handlers that match it, then the default action when none took it
	 */
	public void handleEvent(Event2 event) {
		Event2 savedEvent = currentEvent;
		currentEvent = event;
		handlingDepth++;
		// Only the outermost event clears the stop flag; a nested event sees the stop its caller
		// set and leaves it set for the caller.
		if (handlingDepth == 1)
			stopExecution = false;
		try {
			if (event.getTask() == null)
				event.prepare();
			// An internal timer code is handled as a timer event, so it never leaves a typed box.
			if (event.getType() == Event2.TYPE_INTERNAL && event.getInternalCode() == TIMER)
				event.setType(Event2.TYPE_TIMER);
			// The box is cleared before its value is set, so events raised while the value is set
			// do not take the same text a second time.
			if (typedControl != null && leavesTypedControl(event)) { // the box is left: its date or time is taken once
				ComboRichEditor left = typedControl;
				typedControl = null;
				setUserValue(left, typedText);
			}

			Task task = event.getTask();
			if (task == null) {
				AppLogger.getInstance().logDevelopment("EventsManager: an event without a task " + event);
				return;
			}
			if (event.getControl() != null && event.getType() == Event2.TYPE_INTERNAL
					&& event.getInternalCode() == CONTROL_PREFIX)
				lastFocusedControl = event.getControl();

			boolean handled = runHandlers(event);
			// Forms are refreshed up the chain of parent tasks only when a handler took the event.
			for (Task shown = task; handled && shown != null; shown = shown.getParentTask())
				shown.refreshDisplay(); // the forms show what the handlers changed
			if (!handled && !stopExecution)
				handleDefault(event);
			// The local record cycle runs only for internal events of the task itself (no control)
			// on a local, not remote, task when nothing stopped it.
			if (event.getType() == Event2.TYPE_INTERNAL && event.getControl() == null && !stopExecution && !task.isRemote()
					&& task.getDataAccessRouter().isUseLocal())
				localRecordCycle(task, event.getInternalCode());
			// Commands are sent once, when the outermost event ends, so the operations of nested
			// events go to the server together.
			if (handlingDepth == 1)
				sendCommands(task);
			for (Task shown = task; handled && handlingDepth == 1 && shown != null; shown = shown.getParentTask())
				shown.refreshDisplay(); // and what the server's answer to their operations changed
			// The answer to the pull has come by now, since the commands were sent above.
			if (event.getType() == Event2.TYPE_INTERNAL && event.getInternalCode() == VIEW_REFRESH && event.getControl() != null
					&& event.getControl().isTable())
				com.torrazo.unipaas.GuiBridge.dispatchObject(com.torrazo.unipaas.gui.FormOperation.VIEW_REFRESH_DONE,
						event.getControl()); // the answer to the pull is in: the refresh spinner stops
		} catch (RuntimeException e) {
			AppLogger.getInstance().logException(e);
		} finally {
			handlingDepth--;
			// The outer event is current again once a nested one ends.
			currentEvent = savedEvent;
		}
	}

	/**
	 * runs the handlers that match the event, up the chain of tasks, while they propagate it
	 *
	 * @return true when a handler took the event
	 */
	private boolean runHandlers(Event2 event) {
		if (event.getTask().getHandlersTable() == null)
			return false;
		EventHandlerPosition position = new EventHandlerPosition();
		position.start(event);
		boolean handled = false;
		Event handler;
		while ((handler = position.getNext()) != null) {
			if (!handler.isEnabled())
				continue;
			handled = true;
			boolean completed = handler.execute(event);
			// Handling stops at a handler that did not complete, at a stop, or at one that does
			// not propagate; disabled handlers do not count as taking the event.
			if (!completed || stopExecution || !handler.isPropagate())
				break;
		}
		return handled;
	}

	/**
	 * the default action of an event that no handler took: a system (key) event becomes its internal
	 * event; the internal events of a task that runs on the server go to the server
	 */
	private void handleDefault(Event2 event) {
		if (event.getType() == Event2.TYPE_SYSTEM && raiseMappedEvents(event))
			return;
		// A key that no handler and no keyboard mapping took is handled again as a copy of its
		// internal event; the copy's handlers or a stop end the default action.
		if (event.getType() == Event2.TYPE_SYSTEM && event.getInternalCode() != 0) {
			Event2 internal = new Event2(event);
			internal.setType(Event2.TYPE_INTERNAL);
			if (runHandlers(internal) || stopExecution)
				return;
			event = internal;
		}
		Task task = event.getTask();
		if (event instanceof ClientEvent && ((ClientEvent) event).getProgramItem() != null) { // the server runs the program of the menu item
			com.torrazo.unipaas.management.gui.ProgramItem item = ((ClientEvent) event).getProgramItem();
			Command command = CommandFactory.createExecMenuCommand(task.getTaskId(), item.getId(), item.getManager().getComponentIndex());
			ClientApp.getInstance().execute(task.getDataFiller().getPendingCommands(), command, null, task);
		}
		if (event.getType() != Event2.TYPE_INTERNAL)
			return;

		int code = event.getInternalCode();
		if (handleTableEvent(event, code))
			return;
		ComboRichEditor control = event.getControl();
		if (code == 572 && control != null && isTypedDateOrTime(control)) { // a date or time typed key by key in its box
			typedControl = control;
			typedText = event.getValue();
		} else if (code == 572 && control != null) // the user edited the control: its text, read on the GUI thread, is its field's value
			setUserValue(control, event.getValue());
		else if (code == 2005 && control != null && (control.isCheckbox() || control.isChoiceControl()))
			setUserValue(control, chosenValue(control, event.getValue())); // a box checked, an item, a radio button or a tab page chosen
		else if ((code == 2020 || code == 2021) && control != null) // the date/time picker, the edit dialog of a text box
			GuiBridge.dispatchFlag(code == 2020 ? FormOperation.DATE_PICKER_OPEN : FormOperation.EDIT_DIALOG_OPEN, control,
					event.getDisplayLine(), true);
		else if (code == 240 && control != null) // paste: the clipboard's text goes into the text box
			setUserValue(control, GuiBridge.pasteText(control, GuiBridge.getDefaultText()));
		// The codes from 1001 to 1008 and those above 2000 (the timer among them) never go to the
		// server.
		if (code >= TASK_PREFIX && code <= SUBFORM_REFRESH)
			return; // the runtime does the work of these itself
		if (code > 2000)
			return; // user interface notifications
		// On local data a pull fetches the task's records again only when there is a current
		// record.
		if (code == VIEW_REFRESH && task.getDataAccessRouter().isUseLocal() && task.getDataView().getCurrentRecord() != null)
			task.getDataAccessRouter().executeCommand(CommandFactory.createSortTaskCommand(task.getTaskId(), code, // fetched again, with its
					task.getDataView().getCurrentRow(), event.getArguments(), task.getDataView().getCurrentRecord().getId())); // ranges, from the mode of its argument
		// Events that came from the server are not sent back to it.
		if (task.isRemote() && !event.isFromServer()) {
			Command command = CommandFactory.createEventCommand(task.getTaskId(), code);
			ClientApp.getInstance().execute(task.getDataFiller().getPendingCommands(), command, null, task);
		}
	}

	/**
	 * the record cycle of a task on local data: the transaction of the task opens at its prefix, that of the record
	 * when the record is left; at the record (task) suffix the changed, created or deleted record is written, and
	 * the transaction of the record (task) is committed
	 */
	private void localRecordCycle(Task task, int code) {
		// Delete is turned into a record suffix, so the deleted line opens and commits a record
		// transaction as a left record does.
		if (code == DELETE_LINE) // a deleted line is written at once, as a record left
			code = RECORD_SUFFIX;
		if (code == TASK_PREFIX || code == RECORD_SUFFIX)
			task.getTransactionController().openTransaction(code == TASK_PREFIX ? 'T' : 'P');
		if (code == RECORD_SUFFIX || code == TASK_SUFFIX)
			task.getTransactionController().executeLocalUpdates(false, code == TASK_SUFFIX ? 'T' : 'P', true);
	}

	/**
	 * a key of the keyboard mapping table (the server's kbdmap) raises the internal events it is mapped to
	 *
	 * @return true when the key is mapped
	 */
	private boolean raiseMappedEvents(Event2 key) {
		ArrayList items = ClientApp.getInstance().getKeyboardTable().getItems(key.getKeyCode(), key.getModifier());
		for (int i = 0; items != null && i < items.size() && !stopExecution; i++) {
			Event2 mapped = new Event2(key);
			mapped.setInternalEvent(((KeyboardShortcut) items.get(i)).getCommandId());
			handleEvent(mapped);
		}
		// A non-null list counts as mapped even when it is empty, and then the key's own internal
		// code is not raised.
		return items != null;
	}

	/**
	 * @return true for a date or time box typed in itself: neither its picker (property 440) nor its edit dialog (441)
	 *         takes the date, so each key raises 572 and the date is whole only when the box is left
	 */
	private static boolean isTypedDateOrTime(ComboRichEditor control) {
		DataType type = control.getDisplayFormat() != null ? control.getDisplayFormat().getDataType() : null;
		return control.isText() && (type == DataType.DATE || type == DataType.TIME)
				&& !control.checkProperty(com.torrazo.unipaas.management.gui.Control.PROP_USE_PICKER, true)
				&& !control.checkProperty(com.torrazo.unipaas.management.gui.Control.PROP_USE_EDIT_DIALOG);
	}

	/**
	 * @return true when the event leaves the box typed in: any event but a timer's and the box's own edits and touches
	 */
	private boolean leavesTypedControl(Event2 event) {
		int code = event.getInternalCode();
		// A timer event never leaves the box; the box's own internal events 572, 242 and 302 keep
		// it; any other event, or any event of another control, leaves it.
		return event.getType() != Event2.TYPE_TIMER && (event.getControl() != typedControl
				|| event.getType() != Event2.TYPE_INTERNAL || (code != 572 && code != 242 && code != 302));
	}

	/**
	 * @return the value of a choice: a radio button or a tab page is chosen by its index, which names its item
	 */
	private static String chosenValue(ComboRichEditor control, String chosen) {
		String[] items = control.getItems();
		// Only a plain digit string below the number of items is taken as an index; any other
		// value, a negative one included, is returned as it is.
		if ((control.isRadio() || control.isTab()) && chosen != null && chosen.matches("\\d+")
				&& Integer.parseInt(chosen) < items.length)
			return items[Integer.parseInt(chosen)];
		return chosen;
	}

	/**
	 * the user gave the control a value (its text, a check, a choice): it goes to the control's field in the
	 * field's own form; a text that is no value of the field (a wrong date) is reported and the field's value
	 * is shown again
	 */
	private void setUserValue(ComboRichEditor control, String display) {
		// A null text, or a control whose source is no DataBuffer, changes nothing.
		if (display == null || !(control.getDataSource() instanceof DataBuffer))
			return;
		DataBuffer field = (DataBuffer) control.getDataSource();
		ValidationDetails check = control.validate(display);
		// A text that does not validate is not written: the field shows its own value again and a
		// date or time message is shown.
		if (check != null && !check.getValid()) {
			field.refreshDisplay(false);
			showErrorMessage(control.getTask(), control.getDisplayFormat().getDataType() == DataType.DATE
					? MessageKeys.edtErrStrBadDate : MessageKeys.edtErrStrBadTime);
			return;
		}
		field.setValue(control.toFieldValue(display), false, true, true, true);
	}

	/**
	 * the default action of the events of a table and its records: row taps, more records, create, delete, sort, moving
	 *
	 * @return true when the event was one of them
	 */
	private boolean handleTableEvent(Event2 event, int code) {
		Task task = event.getTask();
		if (code == 2001 && event.isGuiTriggered() && task.getForm() instanceof TableFormController) { // a row was tapped: its record becomes the current one
			moveToLine((TableFormController) task.getForm(), event.getDisplayLine());
			return true;
		}
		// A touched line is made current, but the event goes on through the rest of the default
		// action.
		if (code == 242 && event.getControl() != null && event.getControl().getParentTable() != null // a box of a line was touched:
				&& task.getForm() instanceof TableFormController) // its line's record becomes the current one
			moveToLine((TableFormController) task.getForm(), event.getDisplayLine());
		if (code == 2007 && task.getForm() instanceof TableFormController) { // the table scrolled: the lines from the line show their records
			TableFormController form = (TableFormController) task.getForm();
			int line = event.getDisplayLine();
			// When the previous records come the table scrolls from its first line.
			if (line < 0 && fetchRecords(task, true)) // the line before the top one (TableAdapter.loadMoreIfAtEdge): the previous records
				line = 0;
			else if (form.isRowValid(line)) // past its shown records: the next ones are fetched
				fetchRecords(task, false);
			// The do loop scrolls at least once. With 10 rows in a page the line goes 0, 12, 24
			// while it is below the record count and its row is not valid.
			do // a page of lines at a time, up to a line that shows its record
				form.scrollToRow(line, event.isTableDummyRow(), event.getMenuTarget());
			while ((line += form.getRowsInPage() + 2) < task.getDataView().getRecordCount() && !form.isRowValid(line));
			return true;
		}
		if ((code == CREATE_LINE || code == DELETE_LINE) && task.getForm() instanceof TableFormController) { // the server gets the record at once
			if (code == CREATE_LINE)
				addRecord(task, (TableFormController) task.getForm(), false);
			else
				((TableFormController) task.getForm()).deleteRecord();
			// A remote task sends the created or deleted record now rather than at the end of the
			// event.
			if (task.isRemote())
				ConnectionManager.sessionForTask(task).launchWith(PendingWorkState.TASKS_AND_COMMANDS);
			return true;
		}
		if (code == COLUMN_SORT && task.getForm() instanceof TableFormController) { // a sortable column's header was tapped
			sortByColumn(task, event.getControl(), "D".equals(event.getValue()));
			return true;
		}
		// The order of the list matters: an odd position moves forward and an even one backward,
		// and the position picks the letters passed to moveRow; code 73, at position 5, moves with
		// 'T' and 'E'.
		int move = MOVE_EVENTS.indexOf(code); // previous/next row, page, first/last row of the table
		if (move >= 0 && task.getForm() instanceof TableFormController) {
			ClientDataView view = task.getDataView(); // moving forward past the records the view holds fetches the next ones (all for the last row)
			// Code 73 fetches until no more records come; the other forward moves fetch only when
			// the current row is the last one held. The loop ends because fetchRecords is true
			// only when the count grew.
			while (move % 2 == 1 && (code == 73 || view.getCurrentRow() + 1 >= view.getRecordCount()) && fetchRecords(task, false))
				;
			while (move % 2 == 0 && (code == 72 || view.getCurrentRow() <= 0) && fetchRecords(task, true)) // and backward the previous ones
				;
			((TableFormController) task.getForm()).moveRow("RRPPTT".charAt(move), "PNPNBE".charAt(move));
			return true;
		}
		return false;
	}

	/**
	 * leaves the current record and makes the record shown in the line of the table the current one
	 */
	private void moveToLine(TableFormController form, int line) {
		Task task = (Task) form.getTask();
		// Tapping the current row does nothing; otherwise the record suffix runs first, and a stop
		// keeps the current record.
		if (line == form.getRecManager().getCurrentRow())
			return;
		handleInternalEvent(task, RECORD_SUFFIX);
		if (stopExecution)
			return;
		try {
			form.setRowAndRefresh(line, true, false);
		} catch (RecordBoundException e) {
			return;
		}
		form.onTaskAction('F');
		handleInternalEvent(task, RECORD_PREFIX);
	}

	/**
	 * sorts the records of the task by the field of the control in the column, and shows them in the order
	 */
	private void sortByColumn(Task task, ComboRichEditor column, boolean descending) {
		com.torrazo.unipaas.management.gui.ControlList controls = task.getForm().getControls();
		for (int i = 0; i < controls.count(); i++) {
			com.torrazo.unipaas.management.gui.Control control = controls.getControl(i);
			// The first control in the column with a field decides the order; a column without one
			// is not sorted.
			if (control.getParentControl() == column && control.getDataSource() instanceof com.torrazo.richclient.data.DataBuffer) {
				task.getDataView().sortBy(((com.torrazo.richclient.data.DataBuffer) control.getDataSource()).getId(), descending);
				((TableFormController) task.getForm()).moveRow('T', 'B'); // the sorted rows are shown from the first one
				((TableFormController) task.getForm()).refreshTableContent();
				return;
			}
		}
	}

	/**
	 * asks the server (or the local data access) for the records after the last one the data view holds, and shows
	 * them in the table; or, on local data, for the records before the first one (they are put before it)
	 *
	 * @return true when records came
	 */
	private boolean fetchRecords(Task task, boolean previous) {
		ClientDataView view = task.getDataView();
		int count = view.getRecordCount();
		boolean local = task.getDataAccessRouter().isUseLocal(); // a task on local data fetches them from its table
		// Previous records come only on local data; next records stop once the view holds the last
		// one; an empty view and a task neither remote nor local fetch nothing.
		if ((previous ? !local : view.includesLast()) || view.isEmpty() || !task.isRemote() && !local)
			return false;
		EventCommand command = CommandFactory.createEventCommand(task.getTaskId(), previous ? LOCAL_PREVIOUS_CHUNK
				: local ? LOCAL_NEXT_CHUNK : NEXT_CHUNK);
		// The fetch starts from the first record held when going backward and from the last one
		// held when going forward.
		command.setEventId(view.getRecordByIndex(previous ? 0 : view.getRecordCount() - 1).getId());
		// The local command makes its starting record the current one, so the current record is
		// put back after it.
		if (local) { // the local command leaves its starting record the current one: the current record stays
			ClientRecord current = view.getCurrentRecord();
			task.getDataAccessRouter().executeCommand(command);
			view.setCurrentRecord(current);
		} else
			ClientApp.getInstance().execute(task.getDataFiller().getPendingCommands(), command, null, task);
		((TableFormController) task.getForm()).refreshTableContent();
		// True only when the view holds more records than before, e.g. 50 held and 25 fetched
		// gives 75 > 50.
		return view.getRecordCount() > count;
	}

	/**
	 * sends the commands that wait for the server (of the current task) before the work goes on
	 */
	public void flushPending() {
		sendCommands(ClientApp.getInstance().getCurrentTask());
	}

	/**
	 * sends the commands that the operations of the handlers of the task left in the queues of its filler
	 */
	private void sendCommands(Task task) {
		if (task == null)
			return;
		MgDataFiller filler = task.getDataFiller();
		boolean queued = filler != null && filler.getPendingCommands().size() > 0;
		if (queued || task.hasPendingRequests())
			ConnectionManager.sessionForTask(task).launchWith(PendingWorkState.TASKS_AND_COMMANDS);
	}

	/**
	 * the end of a unit of work of the runtime: the commands it left are sent, then the events it
	 * raised meanwhile are handled
	 */
	public void finishRequest() {
		flushPending();
		// Queued events are handled only outside any event, so they never run in the middle of a
		// handler.
		if (handlingDepth == 0)
			processEvents();
	}

	// ------------------------------------------------------------------------------ state

	public Event2 getCurrentEvent() {
		return currentEvent;
	}

	public boolean getStopExecution() {
		return stopExecution;
	}

	public void setStopExecution(boolean stop) {
		stopExecution = stop;
	}

	public CompMainPrgData getCompMainPrgTab() {
		return compMainPrgTab;
	}

	public void setCompMainPrgTab(CompMainPrgData tab) {
		compMainPrgTab = tab;
	}

	/** a new task comes from the server */
	public void startTaskReceive() {
		receivingTask = true;
	}

	public void setReceivingTask(boolean receiving) {
		receivingTask = receiving;
	}

	public boolean isReceivingTask() {
		return receivingTask;
	}

	/**
	 * starts the new task: its task prefix, then its first record
	 *
	 * @param callingFiller the filler of the calling task
	 * @param task the new task
	 */
	public void startFiller(MgDataFiller callingFiller, Task task) {
		currentFiller = task.getDataFiller() != null ? task.getDataFiller() : callingFiller;
		handleInternalEvent(task, TASK_PREFIX, true);
		// The first record starts only when the task prefix did not stop the work and the task is
		// still running.
		if (!stopExecution && !task.isFinished())
			handleInternalEvent(task, RECORD_PREFIX, true);
	}

	/**
	 * goes back to the filler of the calling task after the new task ended or did not start
	 */
	public void returnToFiller(MgDataFiller filler) {
		currentFiller = filler;
	}

	public MgDataFiller getCurrentFiller() {
		return currentFiller;
	}

	public boolean isClosing() {
		return closing;
	}

	public void setClosing(boolean closing) {
		this.closing = closing;
		// Closing also ends a running events loop after its current event.
		if (closing)
			exitLoop = true;
	}

	public ComboRichEditor getLastFocusedControl() {
		return lastFocusedControl;
	}

	public void setLastFocusedControl(ComboRichEditor control) {
		lastFocusedControl = control;
	}

	/**
	 * shows the message of the key to the user, over the form of the task
	 */
	public void showErrorMessage(TaskInfo task, String key) {
		DateTimeFormats.showMessage((Task) task, key, null);
	}
}
