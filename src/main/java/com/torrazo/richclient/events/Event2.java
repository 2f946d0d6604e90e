package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Priority;
import com.torrazo.util.Xml.XmlParser;

/**
 * A runtime event: an event that happened and waits in the queue of the events manager
 * (or is handled at once) to be matched against the event handlers of the tasks.
 *
 * Types: 'I' internal (code = internal event id), 'S' system/keyboard (code = key), 'U' user
 * (target = the user event), 'T' timer (seconds), 'E' expression, 'M' menu program, 'O' menu OS command,
 * 'P' public (name).
 *
 * The server sends events as &lt;event type="I" code="1001" taskid="3" user="name" seconds="5"
 * value="..." immediate="Y"/&gt; inside &lt;eventsqueue&gt;.
 */
public class Event2 implements Comparable {

	public static final char TYPE_NONE = ' ';
	public static final char TYPE_INTERNAL = 'I';
	public static final char TYPE_SYSTEM = 'S';
	public static final char TYPE_USER = 'U';
	public static final char TYPE_TIMER = 'T';
	public static final char TYPE_EXPRESSION = 'E';
	public static final char TYPE_MENU_PROGRAM = 'M';
	public static final char TYPE_MENU_OS = 'O';
	public static final char TYPE_PUBLIC = 'P';

	/** orders events of the same priority by their arrival */
	private static long sequenceCounter = 0;

	protected char type = TYPE_NONE;
	protected int internalCode;
	protected Task task;
	protected Task previousTask;
	protected Task sourceTask;
	protected Task callingTask;
	protected ExpressionList arguments;
	protected ClientEvent target;
	protected ComboRichEditor control;
	protected int displayLine = Integer.MIN_VALUE;
	protected boolean immediate;
	protected boolean fromServer;
	protected boolean guiTriggered;
	protected boolean tableDummyRow;
	protected boolean buttonDummyRow;
	protected Priority priority = Priority.HIGH;
	protected int seconds;
	protected int timerDepth;
	protected boolean recurring;
	protected MenuTarget menuTarget;
	protected String value;
	protected String userEventName;
	protected int expressionId;
	protected int keyCode;
	protected ModifierKey modifier = ModifierKey.MODIFIER_NONE;
	protected long timestamp;
	protected java.util.ArrayList list;
	private long sequence;

	public Event2() {
		sequence = nextSequence();
		timestamp = System.currentTimeMillis();
	}

	/**
	 * @param guiTriggered true when the event comes from the user interface
	 */
	public Event2(boolean guiTriggered) {
		this();
		this.guiTriggered = guiTriggered;
		this.task = ClientApp.getInstance().getCurrentTask();
	}

	public Event2(Task task, boolean guiTriggered) {
		this();
		this.task = task;
		this.guiTriggered = guiTriggered;
	}

	public Event2(ComboRichEditor control) {
		this();
		setControl(control);
	}

	public Event2(ComboRichEditor control, int displayLine, boolean guiTriggered) {
		this(control);
		this.displayLine = displayLine;
		this.guiTriggered = guiTriggered;
	}

	/** copies the definition of another event (type, code, task, arguments ...) */
	protected Event2(Event2 other) {
		this();
		copyFrom(other);
	}

	private static synchronized long nextSequence() {
		return ++sequenceCounter;
	}

	protected void copyFrom(Event2 other) {
		type = other.type;
		internalCode = other.internalCode;
		task = other.task;
		previousTask = other.previousTask;
		sourceTask = other.sourceTask;
		callingTask = other.callingTask;
		arguments = other.arguments;
		target = other.target;
		control = other.control;
		displayLine = other.displayLine;
		immediate = other.immediate;
		fromServer = other.fromServer;
		guiTriggered = other.guiTriggered;
		priority = other.priority;
		seconds = other.seconds;
		timerDepth = other.timerDepth;
		recurring = other.recurring;
		menuTarget = other.menuTarget;
		value = other.value;
		userEventName = other.userEventName;
		expressionId = other.expressionId;
		keyCode = other.keyCode;
		modifier = other.modifier;
		list = other.list;
	}

	/**
	 * reads the event from the &lt;event .../&gt; element at the position of the parser
	 *
	 * @param parser the parser
	 * @param task the task of the event; when null the "taskid" attribute tells it
	 */
	public void fillData(XmlParser parser, Task task) {
		if (task != null)
			this.task = task;
		XmlElement element = XmlElement.read(parser);
		if (element == null)
			return;
		for (int i = 0; i < element.size(); i++)
			setAttribute(element.getName(i), element.getValue(i));
		element.skipToEnd(parser);
	}

	protected void setAttribute(String name, String val) {
		if (name.equals("type"))
			type = val.charAt(0);
		else if (name.equals("code") || name.equals("id") || name.equals("internal"))
			internalCode = XmlParser.toInt(val);
		else if (name.equals("taskid")) {
			Object found = TaskManager.getInstance().getTaskById(val);
			if (found != null)
				task = (Task) found;
		} else if (name.equals("user") || name.equals("name"))
			userEventName = val;
		else if (name.equals("seconds"))
			seconds = XmlParser.toInt(val);
		else if (name.equals("exp"))
			expressionId = XmlParser.toInt(val);
		else if (name.equals("key"))
			keyCode = XmlParser.toInt(val);
		else if (name.equals("value"))
			value = val;
		else if (name.equals("immediate"))
			immediate = XmlElement.isYes(val);
		else if (name.equals("priority"))
			priority = val.charAt(0) == 'L' ? Priority.LOW : Priority.HIGH;
		else
			AppLogger.getInstance().logDevelopment("Event: unknown attribute " + name);
	}

	/**
	 * makes the event ready to be queued: finds its task and its user event
	 */
	public void prepare() {
		if (task == null && control != null)
			task = (Task) control.getOwnerTask();
		if (task == null)
			task = ClientApp.getInstance().getCurrentTask();
		if (type == TYPE_USER && target == null && userEventName != null)
			target = findUserEvent(task, userEventName);
		if (type == TYPE_USER && target != null && userEventName == null)
			userEventName = target.getName();
		timestamp = System.currentTimeMillis();
	}

	/**
	 * looks for the user event of the given name in the task and its parents
	 */
	static ClientEvent findUserEvent(Task task, String name) {
		for (Task t = task; t != null; t = t.getParentTask()) {
			EventList list = t.getEventList();
			ClientEvent found = list != null ? list.find(name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	// ---------------------------------------------------------------- comparison for the queue

	/**
	 * events of higher priority first, immediate events before the others, then in the order of their arrival
	 */
	@Override
	public int compareTo(Object o) {
		Event2 other = (Event2) o;
		int p1 = priority != null ? priority.getValue() : 0;
		int p2 = other.priority != null ? other.priority.getValue() : 0;
		if (p1 != p2)
			return p1 > p2 ? -1 : 1;
		if (immediate != other.immediate)
			return immediate ? -1 : 1;
		return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
	}

	// ---------------------------------------------------------------- accessors

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	public int getInternalCode() {
		return internalCode;
	}

	public void setInternalCode(int code) {
		internalCode = code;
	}

	/** makes this an internal event of the given code */
	public void setInternalEvent(int code) {
		type = TYPE_INTERNAL;
		internalCode = code;
	}

	/** sets the code of an internal event */
	public void setCode(int code) {
		setInternalEvent(code);
	}

	public int getCode() {
		return internalCode;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Task getPreviousTask() {
		return previousTask;
	}

	public void setPreviousTask(Task task) {
		previousTask = task;
	}

	public Task getSourceTask() {
		return sourceTask;
	}

	public void setSourceTask(Task task) {
		sourceTask = task;
	}

	public Task getCallingTask() {
		return callingTask;
	}

	public void setCallingTask(Task task) {
		callingTask = task;
	}

	public ExpressionList getArguments() {
		return arguments;
	}

	public void setArguments(ExpressionList args) {
		arguments = args;
	}

	public void setParameters(ExpressionList args) {
		setArguments(args);
	}

	public int getArgumentCount() {
		return arguments != null ? arguments.getSize() : 0;
	}

	public ClientEvent getTarget() {
		return target;
	}

	/** makes this event raise the given user event */
	public void setTarget(ClientEvent target) {
		this.target = target;
		if (target != null)
			userEventName = target.getName();
	}

	public String getUserEventName() {
		return userEventName;
	}

	public ComboRichEditor getControl() {
		return control;
	}

	public void setControl(ComboRichEditor control) {
		this.control = control;
		if (control != null && task == null)
			task = (Task) control.getOwnerTask();
	}

	public int getDisplayLine() {
		return displayLine;
	}

	public void setDisplayLine(int line) {
		displayLine = line;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public boolean isFromServer() {
		return fromServer;
	}

	public void setFromServer() {
		fromServer = true;
	}

	public boolean isGuiTriggered() {
		return guiTriggered;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	/**
	 * makes this a timer event
	 *
	 * @param seconds the interval of the timer in seconds
	 * @param depth the depth of the data filler of the timer
	 * @param recurring true when the timer repeats
	 */
	public void setTimer(int seconds, int depth, boolean recurring) {
		this.seconds = seconds;
		this.timerDepth = depth;
		this.recurring = recurring;
		if (type == TYPE_NONE)
			type = TYPE_TIMER;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getTimerDepth() {
		return timerDepth;
	}

	public boolean isRecurring() {
		return recurring;
	}

	public MenuTarget getMenuTarget() {
		return menuTarget;
	}

	public void setMenuTarget(MenuTarget menuTarget) {
		this.menuTarget = menuTarget;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isTableDummyRow() {
		return tableDummyRow;
	}

	public void setTableDummyRow(boolean dummyRow) {
		tableDummyRow = dummyRow;
	}

	public boolean isButtonDummyRow() {
		return buttonDummyRow;
	}

	public void setButtonDummyRow(boolean dummyRow) {
		buttonDummyRow = dummyRow;
	}

	public int getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(int id) {
		expressionId = id;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int key) {
		keyCode = key;
	}

	/** the modifiers (Ctrl, Alt, Shift) held with the key */
	public ModifierKey getModifier() {
		return modifier;
	}

	public void setModifier(ModifierKey modifier) {
		this.modifier = modifier;
	}

	/** the controls (or items) that the event carries */
	public java.util.ArrayList getList() {
		return list;
	}

	public void setList(java.util.ArrayList list) {
		this.list = list;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return "{Event " + type + " " + internalCode + (userEventName != null ? " " + userEventName : "")
				+ (task != null ? " of " + task.getTaskId() : "") + "}";
	}
}
