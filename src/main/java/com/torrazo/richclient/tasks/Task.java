package com.torrazo.richclient.tasks;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.TaskCache;
import com.torrazo.richclient.events.EventList;
import com.torrazo.richclient.exp.ExpTable;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.local.data.DataAccessRouter;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.runtime.HandlersTable;
import com.torrazo.richclient.runtime.LinksTable;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.tasks.CommandsProcessing.ModeTaskHandlerProvider;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.Scope;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.low.AndroidCommandHandler;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.IndexMode;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A task of the rich client: its data view, fields, sub-tasks, event handlers, expressions and
 * lifecycle state. The task is created from the &lt;task&gt; element that the server sends.
 */
public class Task extends BaseTask {

	// the levels of a task: 'T' task, 'R' record, 'C' control, ' ' none
	public static final char LEVEL_NONE = ' ';
	public static final char LEVEL_TASK = 'T';
	public static final char LEVEL_RECORD = 'R';

	private static final String TASK_TAG = "task";

	// data
	private MgDataFiller dataFiller;
	private TaskList subTasks;
	private HandlersTable handlersTable;
	private ExpTable expTable;
	private LinksTable linksTable;
	private SortParser sort;
	private DataAccessRouter dataAccessRouter;
	private TaskCache taskCache;
	private TaskHandler taskHandler;
	private EventList eventList;
	private TaskEntry taskEntry;
	private ArrayList userRanges;
	private ArrayList userLocates;
	private ArrayList userSorts;
	private ArrayList rowsList;
	private ArrayList pagesList;
	private ArrayList flagsList;
	private List tableList = new ArrayList();
	private int[] rowIndices;
	private String completeDataView;
	private String description;
	private String mprgSource;
	private IndexMode indexMode;
	private int tableId;
	private int componentId;
	private int taskTag;
	private int formatIndex;
	private ComboRichEditor subformControl;
	private ClientRecord parentRow;
	private ExpressionList arguments;
	private BaseForm openerForm;
	private LocalTransactionController transactionController;
	private Control savedControl;
	private char forcedAction = ' ';
	// the text typed for a locate on the task's data
	public final StringBuilder localContext = new StringBuilder();
	private PendingWorkState pendingWork = PendingWorkState.NO_TASKS_OR_COMMANDS;
	private TaskPhase phase = TaskPhase.FIRST_TIME;

	// state
	private char mode = 'M';
	private char originalMode = 'M';
	private char level = LEVEL_NONE;
	private char state = ' ';
	private char lockKind = ' ';
	private char direction = ' ';
	private boolean started;
	private boolean active;
	private boolean opened;
	private boolean closing;
	private boolean inEndTask;
	private boolean aborting;
	private boolean running;
	private boolean locked;
	private boolean busy;
	private boolean finished;
	private boolean terminated;
	private boolean cancelled;
	private boolean validated;
	private boolean disposing;
	private boolean invalidate;
	private boolean inCreate;
	private boolean scanning;
	private boolean eventsEnabled = true;
	private boolean refreshDisabled;
	private boolean refreshNeeded;
	private boolean pendingUpdate;
	private boolean subformState;
	private boolean transactionOwner;
	private boolean rowsReset;
	private boolean pagesReset;
	private boolean flagsReset;
	private boolean inRecompute;
	private boolean callRecompute;
	private boolean groupRecompute;
	private boolean localRun;
	private int recomputeLevel;

	public Task() {
		super();
		setDataContainer(new ClientDataView(this));
		handlersTable = new HandlersTable();
		expTable = new ExpTable();
		linksTable = new LinksTable(this);
		sort = new SortParser();
	}

	// ******************************************************************************
	// BaseTask
	// ******************************************************************************

	@Override
	public BaseForm createForm(Holder layoutAndFinishCalled) {
		layoutAndFinishCalled.value = false;
		return new com.torrazo.richclient.gui.TableFormController();
	}

	@Override
	public TaskInfo getTaskInfoAt(int index) {
		return subTasks != null ? subTasks.getTask(index) : null;
	}

	@Override
	public int getKind() {
		return getTaskType();
	}

	@Override
	public void handleState(int value) {
		// the upper bits tell whether the task is opened, the lower bits whether it is active
		opened = (value & 1) != 0;
		active = (value & 2) != 0;
	}

	@Override
	public TaskInfo createTaskInfo() {
		return new Task();
	}

	@Override
	public boolean isSupported(FieldHeader field) {
		return field instanceof DataBuffer;
	}

	@Override
	public void applyAttribute(FieldHeader field, String name, boolean flag) {
		if (field instanceof DataBuffer && name != null && name.equals("modified"))
			((DataBuffer) field).setModified(flag);
	}

	@Override
	public boolean isReady() {
		return isLoaded() && !isAborting();
	}

	@Override
	public void applyLayout() {
		BaseForm form = getForm();
		if (form != null)
			form.applyLayout();
		// lay out the forms of the sub tasks (subforms) inside this task's form
		if (subTasks != null) {
			for (int i = 0; i < subTasks.getCount(); i++) {
				Task sub = subTasks.getTask(i);
				if (sub != null && sub.getForm() != null)
					sub.layoutAndFinish(true, true);
			}
		}
	}

	/**
	 * Format the value of a field of the task with a picture computed by an expression.
	 * 
	 * @param presentation
	 *            the id of the expression that gives the picture
	 * @param storage
	 *            the type of the value
	 * @param size
	 *            the index of the field
	 * @return the formatted value, or null when there is no picture or no field
	 */
	@Override
	public String formatValue(int presentation, DataType storage, int size, boolean unicode, DataType dataType) {
		Expression exp = getExpression(presentation);
		String picture = exp != null ? exp.getStringValue(DataType.ALPHA, 0) : null;
		DataBuffer buffer = (DataBuffer) getDataField(size);
		if (picture == null || buffer == null)
			return null;
		return GuiManager.getInstance().formatValue(buffer.getValue(false), "", new DisplayFormat(picture.trim(), storage, 0),
				buffer.getSize(), false);
	}

	@Override
	public void initField(FieldHeader field, Holder unused1, Holder unused2) {
		if (field instanceof DataBuffer)
			((DataBuffer) field).reset();
	}

	// ******************************************************************************
	// loading
	// ******************************************************************************

	/**
	 * Fill the task from the &lt;task&gt; element at the parser's position
	 * 
	 * @param filler
	 *            the data filler that owns the task
	 * @param listener
	 *            tells the calling task and the parent of the new task
	 */
	public void fillData(MgDataFiller filler, TaskEventListener listener) {
		this.dataFiller = filler;
		readAttributes();
		if (listener != null && listener.getCallingTask() != null && !isMainProg()) {
			Task parent = listener.getPathParent() != null ? listener.getPathParent() : listener.getCallingTask();
			setParentTask(parent);
		}
		// the form that the task's form opens over
		openerForm = getParentTask() != null ? getParentTask().getForm() : (listener != null ? listener.getActiveForm() : null);
		XmlParser parser = ClientApp.getInstance().getParser();
		while (parseTag(parser, parser.getTagName()))
			;
		if (getParentTask() != null)
			getParentTask().addSubTask(this);
		if (filler != null)
			filler.addTask(this);
		setLoaded(true);
	}

	@Override
	protected boolean processAttribute(String attrName, String attrValue) {
		if (attrName.equals("taskid")) {
			// a numeric task id is also the task's tag
			try {
				taskTag = Integer.parseInt(attrValue.trim());
			} catch (NumberFormatException e) {
				taskTag = 0;
			}
		}
		boolean processed = super.processAttribute(attrName, attrValue);
		if (!processed) {
			processed = true;
			if (attrName.equals("tag"))
				taskTag = XmlParser.toInt(attrValue);
			else if (attrName.equals("name") || attrName.equals("description"))
				description = attrValue;
			else if (attrName.equals("tableId"))
				tableId = XmlParser.toInt(attrValue);
			else if (attrName.equals("componentId"))
				componentId = XmlParser.toInt(attrValue);
			else if (attrName.equals("mprg_source"))
				mprgSource = attrValue;
			else if (attrName.equals("mode"))
				mode = originalMode = attrValue.charAt(0);
			else if (attrName.equals("local"))
				localRun = XmlParser.toBoolean(attrValue);
			else if (attrName.equals("format"))
				formatIndex = XmlParser.toInt(attrValue);
			else if (attrName.equals("index_mode"))
				indexMode = IndexMode.fromCode(attrValue.charAt(0));
			else if (attrName.equals("forced_action"))
				forcedAction = attrValue.charAt(0);
			else if (attrName.equals("rows"))
				rowIndices = parseRows(attrValue);
			else
				processed = false;
		}
		return processed;
	}

	/**
	 * read the tables (data sources) of the task: &lt;tables&gt;&lt;table dataSourceIdentifier="source,table"
	 * access="R" [tableNameExp=""]/&gt;...&lt;/tables&gt;
	 */
	private void loadTables(XmlParser parser) {
		String text = parser.getText();
		int gt = text.indexOf('>', parser.getPosition());
		if (gt < 0)
			return;
		parser.setPosition(gt + 1);
		if (text.charAt(gt - 1) == '/')
			return;
		String tagName;
		while ((tagName = parser.getTagName()) != null && tagName.equals("table")) {
			int end = text.indexOf('>', parser.getPosition());
			String tag = text.substring(parser.getPosition(), end);
			ArrayList tokens = XmlParser.tokenize(tag.substring(tag.indexOf("table") + "table".length()), "\"");
			NamedValuesList attributes = new NamedValuesList();
			for (int i = 0; i + 1 < tokens.size(); i += 2)
				attributes.put((String) tokens.get(i), XmlParser.unescape((String) tokens.get(i + 1)));
			TaskTable table = new TaskTable();
			table.parseAttributes(attributes);
			tableList.add(table);
			parser.setPosition(end + 1);
		}
		if (tagName != null && tagName.equals("/tables"))
			parser.skipPastTagEnd();
	}

	// "1,2,3" -> {1, 2, 3}
	private static int[] parseRows(String value) {
		String[] parts = value.split(",");
		int[] rows = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			rows[i] = XmlParser.toInt(parts[i].trim());
		return rows;
	}

	private boolean parseTag(XmlParser parser, String tagName) {
		if (tagName == null)
			return false;
		if (tagName.equals("/" + TASK_TAG)) {
			parser.skipPastTagEnd();
			return false;
		}
		if (tagName.equals(TASK_TAG)) {
			// a sub task defined inside this task
			Task subTask = new Task();
			subTask.setParentTask(this);
			subTask.fillData(dataFiller, null);
			return true;
		}
		if (tagName.equals("exptable"))
			expTable.load(this);
		else if (tagName.equals("userevents"))
			getEventList().fillData(this);
		else if (tagName.equals("eventhandlers"))
			handlersTable.load(this);
		else if (tagName.equals("links"))
			linksTable.load();
		else if (tagName.equals("sorts") || tagName.equals("sort"))
			sort.load(this);
		else if (tagName.equals("tables"))
			loadTables(parser);
		else if (!processTag(tagName, openerForm)) {
			// an element the task does not know: skip it with its content
			AppLogger.getInstance().logDevelopment("Task: skipping tag " + tagName);
			String text = parser.getText();
			int gt = text.indexOf('>', parser.getPosition());
			if (gt < 0)
				return false;
			if (text.charAt(gt - 1) == '/') {
				parser.setPosition(gt + 1);
				return true;
			}
			int end = text.indexOf("</" + tagName, gt);
			if (end < 0)
				return false;
			parser.setPosition(end);
			parser.skipPastTagEnd();
		}
		return true;
	}

	public void setCompleteDataView(String dataXml) {
		completeDataView = dataXml;
	}


	public void setInvalidate(boolean invalidate) {
		this.invalidate = invalidate;
		if (invalidate)
			getDataView().setInvalidated(true);
	}

	public boolean isInvalidate() {
		return invalidate;
	}

	/**
	 * append the state of this task (its data view's changes) to the request buffer
	 */
	public void appendTo(StringBuilder sb) {
		StringBuilder changes = new StringBuilder(); // the records changed (the view's dirty flag is not kept)
		if (getDataView() != null)
			getDataView().appendChanges(changes);
		if (changes.length() > 0)
			sb.append("<dataview taskid=\"").append(getTaskId()).append("\">").append(changes).append("</dataview>");
	}

	// ******************************************************************************
	// data
	// ******************************************************************************

	public ClientDataView getDataView() {
		return (ClientDataView) getDataContainer();
	}

	public FieldHeader getField(int dataViewPos, int fieldPos) {
		Task task = this;
		for (int i = 0; i < dataViewPos && task != null; i++)
			task = task.getParentTask();
		return task != null ? task.getDataField(fieldPos) : null;
	}

	public Task getDataTask() {
		return getDataView() != null ? this : getParentTask();
	}

	public DataAccessRouter getDataAccessRouter() {
		if (dataAccessRouter == null)
			dataAccessRouter = new DataAccessRouter(this);
		return dataAccessRouter;
	}

	public TaskCache getTaskCache() {
		if (taskCache == null)
			taskCache = new TaskCache(this);
		return taskCache;
	}

	public Task getTaskContext() {
		return this;
	}

	public ArrayList getUserRanges() { return userRanges; }
	public void setUserRanges(ArrayList list) { userRanges = list; }
	public ArrayList getUserLocates() { return userLocates; }
	public void setUserLocates(ArrayList list) { userLocates = list; }
	public ArrayList getUserSorts() { return userSorts; }
	public void setUserSorts(ArrayList list) { userSorts = list; }
	public ArrayList getRowsList() { return rowsList; }
	public void setRowsList(ArrayList list) { rowsList = list; }
	public ArrayList getPagesList() { return pagesList; }
	public void setPagesList(ArrayList list) { pagesList = list; }
	public void setFlagsList(ArrayList list) { flagsList = list; }
	public void setRowsReset(boolean value) { rowsReset = value; }
	public void setPagesReset(boolean value) { pagesReset = value; }
	public void setFlagsReset(boolean value) { flagsReset = value; }

	public SortParser getSort() {
		return sort;
	}

	public List getTables() {
		return tableList;
	}

	public LinksTable getLinks() {
		return linksTable;
	}

	/**
	 * @return true when the task's table of the index is a local data source (its records come from the gateway)
	 */
	public boolean isVirtualTable(int id) {
		return id >= 0 && id < tableList.size() && ((TaskTable) tableList.get(id)).hasDataSource();
	}

	public int[] getRowIndices() {
		return rowIndices;
	}


	public int getTableId() { return tableId; }
	public int getComponentId() { return componentId; }
	public String getMprgSource() { return mprgSource; }
	public IndexMode getIndexMode() { return indexMode; }
	public int getFormatIndex() { return formatIndex; }

	public boolean hasPendingUpdates() {
		return pendingUpdate || (getDataView() != null && getDataView().getPendingCount() > 0);
	}

	public void setPendingUpdate(boolean value) {
		pendingUpdate = value;
	}

	public boolean isUsingData() {
		return getDataView() != null && getDataView().getFieldsTable() != null
				&& getDataView().getFieldsTable().getFieldCount() > 0;
	}

	public LocalTransactionController getTransactionController() {
		if (transactionController == null)
			transactionController = new LocalTransactionController(this);
		return transactionController;
	}

	/**
	 * @return true when commands of the task wait to be sent
	 */
	public boolean hasPendingRequests() {
		return dataFiller != null && dataFiller.getPendingCommands().size() > 0;
	}

	/**
	 * @return the field that links the task to its parent's record, or null
	 */
	public DataBuffer getLinkField() {
		ClientDataView view = getDataView();
		if (view == null)
			return null;
		FieldsTable fields = view.getFieldsTable();
		for (int i = 0; i < fields.getFieldCount(); i++) {
			DataBuffer field = (DataBuffer) fields.getField(i);
			if (field != null && field.isLinkField())
				return field;
		}
		return null;
	}

	/**
	 * @return true when an argument of the task is the field with the given id
	 */
	public boolean dependsOnField(int fieldId) {
		if (arguments == null)
			return false;
		for (int i = 0; i < arguments.getSize(); i++) {
			Argument arg = arguments.getItem(i);
			if (arg != null && arg.getDataField() != null && arg.getDataField().getId() == fieldId)
				return true;
		}
		return false;
	}

	/**
	 * @return true when the task's data view has vector (array) fields
	 */
	public boolean useArrayFields() {
		ClientDataView view = getDataView();
		if (view == null)
			return false;
		FieldsTable fields = view.getFieldsTable();
		for (int i = 0; i < fields.getFieldCount(); i++) {
			if (fields.getField(i) != null && fields.getField(i).getFieldType() == DataType.BLOB_VECTOR)
				return true;
		}
		return false;
	}

	/**
	 * @return true when the first chunk of the task's local records is to read its whole table (a preloaded view);
	 *         no property the client reads asks for that, so the first chunk reads one chunk and the table asks for
	 *         the next ones (the view is never complete before its first chunk: that reading read every table whole)
	 */
	public boolean isPendingFetch() {
		return false;
	}


	public void endOfRecordsReached() {
		if (getDataView() != null)
			getDataView().setComplete(true);
	}

	public void flushPending() {
		if (getDataView() != null)
			getDataView().flush();
		pendingUpdate = false;
	}

	public void refreshRecord() {
		if (getDataView() != null)
			getDataView().refreshCurrentRecord();
	}

	public void setDcValue(int index, int flags) {
		DCValues values = getDataView() != null ? getDataView().getDcValues(index) : null;
		if (values != null)
			values.setFlags(flags);
	}

	// ******************************************************************************
	// hierarchy
	// ******************************************************************************

	public Task getParentTask() {
		return (Task) parentTask;
	}

	public TaskList getSubTasks() {
		if (subTasks == null)
			subTasks = new TaskList();
		return subTasks;
	}

	public boolean hasSubTasks() {
		return subTasks != null && subTasks.getCount() > 0;
	}

	public void addSubTask(Task task) {
		TaskList list = getSubTasks();
		if (list.findTask(task.getTaskId()) == null)
			list.add(task);
	}

	public Task getChildTask(int index) {
		return subTasks != null ? subTasks.getTask(index) : null;
	}

	public boolean isDescendantOf(Task task) {
		for (Task curr = this; curr != null; curr = curr.getParentTask()) {
			if (curr == task)
				return true;
		}
		return false;
	}

	public boolean isMainProg() {
		return isProgramMode();
	}

	public Task getMainTask() {
		Task task = this;
		while (task.getParentTask() != null && !task.getParentTask().isMainProg())
			task = task.getParentTask();
		return task;
	}

	public Task getOwnerTask() {
		return getParentTask() != null ? getParentTask() : this;
	}

	public boolean isSubForm() {
		return subformControl != null || (getParentTask() != null && getParentTask().getSubformControl() != null
				&& getParentTask().getSubformControl().getSubformTask() == this);
	}

	public ComboRichEditor getSubformControl() {
		return subformControl;
	}

	public void setSubformControl(ComboRichEditor control) {
		subformControl = control;
	}

	public boolean isSubformRefreshNeeded(Task subformTask) {
		return subformTask != null && subformTask.isDescendantOf(this) && subformTask.refreshNeeded;
	}

	/**
	 * the sub task shows in the subform control: it needs a refresh when this task's current
	 * record is not the one it was shown for
	 */
	public void updateSubformState(Task subformTask, ComboRichEditor control) {
		if (subformTask == null)
			return;
		ClientRecord current = getDataView() != null ? getDataView().getCurrentRecord() : null;
		subformTask.subformControl = control;
		if (subformTask.parentRow != current)
			subformTask.refreshNeeded = true;
		subformTask.parentRow = current;
	}

	public ClientRecord getParentRow() {
		return parentRow;
	}

	public void setParentRow(ClientRecord row) {
		parentRow = row;
	}

	public BaseForm getParentForm() {
		return getParentTask() != null ? getParentTask().getForm() : null;
	}

	public boolean isFormOpen() {
		return getForm() != null && opened;
	}

	public int getTaskTag() {
		return taskTag;
	}

	/**
	 * @return what the task lists look the task up by: its id
	 */
	public String getDescription() {
		return getTaskId();
	}

	/**
	 * @return the name of the task, or its id when it has no name
	 */
	public String getTaskName() {
		return description != null ? description : getTaskId();
	}

	public int getDepth() {
		return dataFiller != null ? dataFiller.getDepth() : 0;
	}

	public int getFillerId() {
		return getDepth();
	}

	// ******************************************************************************
	// lifecycle
	// ******************************************************************************

	public boolean isStarted() { return started; }
	public void setStarted(boolean value) { started = value; }
	public boolean isActive() { return active; }
	public void setActive(boolean value) { active = value; }
	public boolean isOpened() { return opened; }
	public void setOpened(boolean value) { opened = value; }
	public boolean isClosing() { return closing; }
	public boolean inEndTask() { return inEndTask; }
	public boolean isAborting() { return aborting; }
	public void setAborting(boolean value) { aborting = value; }
	public boolean isRunning() { return running; }
	public void setRunning(boolean value) { running = value; }
	public boolean isLocked() { return locked; }
	public void lock() { locked = true; }
	public void unlock() { locked = false; }
	public boolean isBlocked() { return busy || locked; }
	public void setBusy(boolean value) { busy = value; }
	public boolean isFinished() { return finished; }
	public boolean isTerminated() { return terminated; }
	public boolean isDisposing() { return disposing; }
	public void setCancelled(boolean value) { cancelled = value; }
	public boolean isCancelled() { return cancelled; }
	public void setValidated(boolean value) { validated = value; }
	public boolean isValidated() { return validated; }
	public boolean canRun() { return !cancelled && !aborting && !terminated; }
	public boolean isEventsEnabled() { return eventsEnabled; }
	public void setEventsEnabled(boolean value) { eventsEnabled = value; }
	public boolean isRefreshDisabled() { return refreshDisabled; }
	public void setRefreshDisabled(boolean value) { refreshDisabled = value; }
	public void setRefreshNeeded(boolean value) { refreshNeeded = value; }
	public void setSubformState(boolean value) { subformState = value; }
	public void setInCreate(boolean value) { inCreate = value; }
	public void setScanning(boolean value) { scanning = value; }
	public void setLockKind(char kind) { lockKind = kind; }
	public void setState(char value) { state = value; }
	public char getState() { return state; }
	public void setDirection(char value) { direction = value; }
	public char getDirection() { return direction; }
	public void setLevel(char value) { level = value; }
	public char getLevel() { return level; }
	public boolean isInRecord() { return level == LEVEL_RECORD; }
	public boolean isLocalRun() { return localRun || ConnectionManager.getRunMode() == com.torrazo.richclient.ConnectionMode.LOCAL; }
	public boolean isOnline() { return isInteractiveMode(); }
	public boolean isRemote() { return !localRun && ConnectionManager.getRunMode() == com.torrazo.richclient.ConnectionMode.REMOTE; }

	public char getMode() {
		return mode;
	}

	public void setMode(char mode) {
		this.mode = mode;
	}

	public void setOriginalMode(char mode) {
		originalMode = mode;
	}

	public char getOriginalMode() {
		return originalMode;
	}

	/**
	 * switch the task to the given mode, moving to the task level first
	 */
	public void switchMode(char newMode) {
		if (isModeAllowed(newMode)) {
			setLevel(LEVEL_TASK);
			setMode(newMode);
			if (getDataView() != null)
				getDataView().setRefreshNeeded(true);
		}
	}

	/**
	 * Modify ('M') and Query ('Q') are always allowed, Create ('C') and Delete ('D') only when the
	 * task is not read only.
	 */
	public boolean isModeAllowed(char newMode) {
		switch (newMode) {
		case 'M':
		case 'Q':
		case 'E':
			return true;
		case 'C':
		case 'D':
			return !isReadOnly();
		default:
			return false;
		}
	}

	public boolean isDeleteAllowed() {
		return isModeAllowed('D');
	}

	public boolean isInEditMode() {
		return mode == 'M' || mode == 'C';
	}

	/**
	 * a task whose changes may be rolled back: it runs in a transaction
	 */
	public boolean isReversible() {
		return transactionOwner || (transactionController != null && LocalTransactionController.isInTransaction());
	}

	/**
	 * @return true when the user set filters (ranges, locates, sorts) on the task
	 */
	public boolean hasInfo() {
		return (userRanges != null && !userRanges.isEmpty()) || (userLocates != null && !userLocates.isEmpty())
				|| (userSorts != null && !userSorts.isEmpty());
	}

	public char getForcedAction() {
		return forcedAction;
	}


	public void resetForcedAction() {
		forcedAction = ' ';
	}

	public Control getSavedControl() {
		return savedControl;
	}

	public void setSavedControl(Control control) {
		savedControl = control;
	}

	/**
	 * back to the task's first state: no flags, no level, the original mode
	 */
	public void reset() {
		clearFlags(true);
		mode = originalMode;
		forcedAction = ' ';
		savedControl = null;
	}

	/**
	 * lay out the task's form and open it (once)
	 */
	public void openForm() {
		BaseForm form = getForm();
		if (form == null || form.isFormLoaded())
			return;
		layoutAndFinish(isSubForm(), false);
		opened = true;
	}

	/**
	 * show the given form as the task's form
	 */
	public void showForm(BaseForm form) {
		if (form == null)
			return;
		setForm(form);
		opened = true;
		layoutAndFinish(false, false);
	}

	/**
	 * verify the current record: it is marked as verified and the task as validated
	 */
	public void verify(boolean force) {
		ClientRecord record = getDataView() != null ? getDataView().getCurrentRecord() : null;
		if (record != null && (force || !record.hasChanges()))
			record.setFlags(ClientRecord.FLAG_VERIFIED);
		validated = record == null || record.isValidated();
	}

	/**
	 * @return true when the form shows one record at a time (screen mode): it has no table or tree of records
	 */
	public boolean isRecordMode() {
		return getForm() == null || !getForm().hasTable() && getForm().getTreeCtrl() == null;
	}

	public void setAsTransactionOwner() {
		transactionOwner = true;
	}

	public boolean isTransactionOwner() {
		return transactionOwner;
	}

	/**
	 * clear the state flags of the task; with reset the task also leaves its records
	 */
	public void clearFlags(boolean reset) {
		aborting = false;
		closing = false;
		cancelled = false;
		validated = false;
		if (reset)
			level = LEVEL_NONE;
	}

	public void start() {
		started = true;
		active = true;
		running = true;
	}

	/**
	 * close the task: its form is released and the task finishes
	 */
	public void close(boolean abort) {
		closing = true;
		inEndTask = true;
		aborting = abort;
		TaskHandler handler = getTaskHandler();
		handler.releaseForm(this);
		handler.finishTask(this);
	}

	/**
	 * mark the task as finished and remove it from its filler and parent
	 */
	public void finish() {
		finished = true;
		terminated = true;
		running = false;
		active = false;
		opened = false;
		closing = false;
		if (dataFiller != null) {
			dataFiller.removeEvents(this);
			dataFiller.removeScheduled(this);
			dataFiller.removeTask(this);
		}
		if (getParentTask() != null && getParentTask().subTasks != null)
			getParentTask().subTasks.remove(this);
	}

	public void release() {
		unlock();
		busy = false;
	}

	public void confirmSwitch() {
		active = true;
		if (getForm() != null)
			ClientApp.getInstance().setLastActiveTask(this);
	}

	/**
	 * stops the task (the server aborted it, or another task replaces it in its subform)
	 */
	public void syncFocus() {
		close(true);
	}

	public Control getCurrentControl() {
		return getActiveControl() != null ? getActiveControl() : getLastControl();
	}

	public void refreshView() {
		if (getDataView() != null)
			getDataView().setRefreshNeeded(false);
		BaseForm form = getForm();
		if (form != null)
			form.refreshTableContent();
	}

	public void refreshDisplay() {
		BaseForm form = getForm();
		if (form != null)
			form.refreshDisplay();
	}

	public void displayMessage(String text) {
		ClientApp.getInstance().setMessage(text);
		AndroidCommandHandler.getInstance().queueCommand(FormOperation.WRITE_TO_MESSAGE_BOX, null, 0, text, 0);
	}

	public void clearPendingEvents() {
		if (dataFiller != null)
			dataFiller.removeEvents(this);
	}

	public void clearPendingCommands() {
		if (dataFiller != null)
			dataFiller.getPendingCommands().clear();
	}

	public PendingWorkState getPendingWork() {
		return pendingWork;
	}

	public void setPendingWork(PendingWorkState state) {
		pendingWork = state;
	}


	public void setPhase(TaskPhase phase) {
		this.phase = phase;
	}

	/**
	 * @return the root scope when the task may start; else a scope that stops it
	 */
	public Scope checkState() {
		if (aborting || terminated || cancelled)
			return new Scope(Scope.instance.getValue(), Scope.instance);
		return Scope.instance;
	}

	/**
	 * forget the errors of an earlier run: the task is not validated nor cancelled
	 */
	public void clearErrors() {
		validated = false;
		cancelled = false;
	}

	public void clearFocus() {
		setLastControl(null);
	}

	/**
	 * the property that names the task that this (subform) task stands for
	 */
	public Property getTaskReference() {
		return hasProperty(61) ? getProperty(61) : null;
	}

	public void setArguments(ExpressionList arguments) {
		this.arguments = arguments;
	}

	public ExpressionList getArguments() {
		return arguments;
	}

	public static boolean isValidReturnField(String value) {
		return value != null && value.length() > 0 && !value.equals("0");
	}

	public boolean isValidDisplayType(char displayType) {
		return displayType == 'M' || displayType == 'L' || displayType == 'T' || displayType == 'E';
	}

	// ******************************************************************************
	// filler, events, handlers, expressions
	// ******************************************************************************

	public MgDataFiller getDataFiller() {
		return dataFiller;
	}


	/**
	 * the local session (ConnectionManager.sessionForTask chooses the remote one for remote tasks)
	 */
	public BaseSession getSession() {
		return OfflineManager.getInstance();
	}

	public EventList getEventList() {
		if (eventList == null)
			eventList = new EventList();
		return eventList;
	}

	public HandlersTable getHandlersTable() {
		return handlersTable;
	}

	public void onEventStateChanged(int eventId, boolean state) {
		if (handlersTable != null)
			handlersTable.refreshAll();
	}

	public Expression getExpression(int id) {
		return expTable != null ? expTable.getExpression(id) : null;
	}

	/**
	 * evaluate the expression with the given id; the holder gets the value
	 * 
	 * @return false when the expression does not exist
	 */
	public boolean evaluateExpression(int expId, Holder result) {
		Expression exp = getExpression(expId);
		if (exp == null)
			return false;
		result.value = exp.getStringValue(DataType.ALPHA, 0);
		return true;
	}

	public boolean fetchValue(int expId, Holder result) {
		return evaluateExpression(expId, result);
	}

	public TaskHandler getTaskHandler() {
		if (taskHandler == null)
			taskHandler = new ModeTaskHandlerProvider().getTaskHandler();
		return taskHandler;
	}


	public TaskEntry getTaskEntry() {
		return taskEntry;
	}

	public void setTaskEntry(TaskEntry entry) {
		taskEntry = entry;
	}

	public Task getLinkedTask() {
		return taskEntry != null ? taskEntry.getTask() : null;
	}

	public Scope applyScope(Scope scope, boolean refresh) {
		if (scope != null && !scope.isRoot())
			aborting = true;
		if (refresh)
			refreshView();
		return scope;
	}

	public Property getAttribute(int id) {
		return getProperty(id);
	}

	public boolean hasAttribute(int id) {
		return hasProperty(id);
	}

	public boolean checkProperty(int id) {
		return getPropertyOr(id, false);
	}

	public boolean hasFeature(int id) {
		return getPropertyOr(id, false);
	}

	public boolean checkAction(int id, boolean defaultValue) {
		return getPropertyOr(id, defaultValue);
	}

	// ******************************************************************************
	// recompute
	// ******************************************************************************

	public boolean isRecomputeOnChange() {
		return getPropertyOr(312, false);
	}

	/**
	 * @return true when the group recompute must be sent to the server only
	 */
	public boolean checkGroupRecompute(boolean start) {
		groupRecompute = start;
		inRecompute = start;
		return !isLocalRun();
	}

	public boolean checkCallRecompute(boolean start) {
		callRecompute = start && hasSubTasks();
		recomputeLevel++;
		return !isLocalRun();
	}

	public boolean hasCallRecompute() {
		return callRecompute;
	}

	public void endRecompute() {
		if (recomputeLevel > 0)
			recomputeLevel--;
		if (recomputeLevel == 0) {
			inRecompute = false;
			callRecompute = false;
			groupRecompute = false;
		}
	}


	/**
	 * recompute the current record of the task and refresh its sub tasks
	 */
	public void recompute() {
		ClientDataView view = getDataView();
		if (view != null && view.getCurrentRecord() != null) {
			view.getCurrentRecord().setModified(true);
			view.refreshSubforms();
		}
	}

	/**
	 * run the given sub task again (after a recompute of this task)
	 */
	public void runSubTask(Task subTask, boolean refresh) {
		if (subTask == null || !subTask.canRun())
			return;
		subTask.setRefreshNeeded(true);
		subTask.start();
		if (refresh)
			subTask.refreshView();
	}
}
