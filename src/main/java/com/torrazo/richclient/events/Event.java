package com.torrazo.richclient.events;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.runtime.Operation;
import com.torrazo.richclient.runtime.OperationTable;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

/**
 * An event handler of a task: the event it waits for, where it applies, and the operations it runs.
 *
 * Read from
 * <pre>
 * &lt;handler id="1" ctrl="name" level="T" scope="T" enabled="Y|exp-id" propagate="N|Y|exp-id" params="F:0,5$F:0,6"&gt;
 *   &lt;event type="I" code="1001"/&gt;
 *   &lt;oper .../&gt; ...
 * &lt;/handler&gt;
 * </pre>
 * scope: 'T' only events of its own task, 'S' also events of its sub tasks, 'G' global (of a main program).
 * A handler with a control name ("specific" handler) catches only the events of that control.
 */
public class Event {

	public static final char SCOPE_TASK = 'T';
	public static final char SCOPE_SUBTASKS = 'S';
	public static final char SCOPE_GLOBAL = 'G';

	private Task task;
	private int id;
	private String controlName;
	private char level = ' ';
	private char scope = SCOPE_TASK;
	private int enabledExp = -1;
	private int propagateExp = -1;
	private String params; // the fields that get the event's arguments, "F:dvPos,fieldPos$..." (Argument)
	private final EventOptions options = new EventOptions(this, 0, false, true);
	private final EventFlag state = new EventFlag(this, true);
	private EventDescriptor descriptor = new EventDescriptor();
	private final OperationTable operations = new OperationTable();

	public Event() {
	}

	/**
	 * reads the handler from the &lt;handler&gt; element at the position of the parser
	 *
	 * @param task the task that owns the handler
	 */
	public void fillData(Task task) {
		this.task = task;
		XmlParser parser = ClientApp.getInstance().getParser();
		XmlElement element = XmlElement.read(parser);
		if (element == null)
			return;
		for (int i = 0; i < element.size(); i++)
			setAttribute(element.getName(i), element.getValue(i));
		if (element.closed)
			return;

		String tag = parser.getTagName();
		if (tag != null && (tag.equals("event") || tag.equals("event/"))) {
			descriptor.fillData(parser, task);
			tag = parser.getTagName();
		}
		operations.linkOperations(task, this);

		tag = parser.getTagName();
		if (tag != null && tag.equals("/handler"))
			parser.skipPastTagEnd();
		else
			element.skipToEnd(parser);
	}

	private void setAttribute(String name, String val) {
		if (name.equals("id"))
			id = XmlParser.toInt(val);
		else if (name.equals("ctrl") || name.equals("control"))
			controlName = val.trim().length() > 0 ? val : null;
		else if (name.equals("level"))
			level = val.charAt(0);
		else if (name.equals("scope"))
			scope = val.charAt(0);
		else if (name.equals("enabled")) {
			if (isFlag(val))
				options.setEnabled(XmlElement.isYes(val));
			else
				enabledExp = XmlParser.toInt(val);
		} else if (name.equals("propagate")) {
			if (isFlag(val))
				options.setForward(XmlElement.isYes(val));
			else
				propagateExp = XmlParser.toInt(val);
		} else if (name.equals("params"))
			params = XmlParser.unescape(val);
		else
			AppLogger.getInstance().logDevelopment("Event handler: unknown attribute " + name);
	}

	private static boolean isFlag(String val) {
		return val.length() == 1 && !Character.isDigit(val.charAt(0));
	}

	// ----------------------------------------------------------------------- matching

	/**
	 * @return true when the event belongs to the task of this handler, or to one of its sub tasks
	 *         and the handler takes the events of its sub tasks
	 */
	private boolean isScopeMatch(Event2 event) {
		Task evtTask = event.getTask();
		if (evtTask == null || task == null)
			return false;
		if (evtTask == task)
			return true;
		if (scope == SCOPE_TASK)
			return false;
		if (scope == SCOPE_GLOBAL)
			return true;
		return evtTask.isDescendantOf(task);
	}

	private boolean isControlMatch(Event2 event) {
		if (controlName == null)
			return false;
		if (event.getControl() == null)
			return false;
		return controlName.equalsIgnoreCase(event.getControl().getName());
	}

	private boolean isSpecific() {
		return controlName != null;
	}

	private boolean isGlobal() {
		return scope == SCOPE_GLOBAL;
	}

	/** a handler that applies to the whole task (no control) */
	public boolean isParentMatch(Event2 event) {
		return !isSpecific() && isScopeMatch(event) && descriptor.matches(event);
	}

	/** a handler of the control of the event */
	public boolean isNonParentMatch(Event2 event) {
		return isSpecific() && isControlMatch(event) && isScopeMatch(event) && descriptor.matches(event);
	}

	/** a global handler that applies to the whole task */
	public boolean isParentGlobalMatch(Event2 event) {
		return isGlobal() && !isSpecific() && descriptor.matches(event);
	}

	/** a global handler of the control of the event */
	public boolean isNonParentGlobalMatch(Event2 event) {
		return isGlobal() && isSpecific() && isControlMatch(event) && descriptor.matches(event);
	}

	// ----------------------------------------------------------------------- state

	/**
	 * @return true when the handler is enabled now (its enabled condition holds)
	 */
	public boolean getState() {
		if (enabledExp >= 0)
			return evaluateCondition(enabledExp, options.isEnabled());
		return options.isEnabled();
	}

	/**
	 * keeps the enabled state of the handler
	 */
	public void applyState(boolean enabled) {
		state.setValue(enabled);
	}

	public boolean isEnabled() {
		boolean enabled = getState();
		applyState(enabled);
		return enabled;
	}

	/**
	 * @return true when the event goes on to the next handlers after this one ran
	 */
	public boolean isPropagate() {
		if (propagateExp >= 0)
			return evaluateCondition(propagateExp, options.isForward());
		return options.isForward();
	}

	private boolean evaluateCondition(int expId, boolean defaultValue) {
		if (task == null)
			return defaultValue;
		Holder result = new Holder(null);
		if (!task.evaluateExpression(expId, result) || result.value == null)
			return defaultValue;
		String val = result.value.toString();
		return val.equals("1") || val.equalsIgnoreCase("Y") || val.equalsIgnoreCase("true");
	}

	// ----------------------------------------------------------------------- running

	/**
	 * runs the operations of the handler for the event
	 *
	 * @return false when the run was stopped
	 */
	public boolean execute(Event2 event) {
		setParameters(event);
		boolean jumped = false;
		int i = 0;
		while (i < operations.size()) {
			if (ClientApp.getInstance().getEventsManager().getStopExecution())
				return false;

			Operation op = operations.getOperation(i);
			int type = op.getType();
			if (type == 98) {
				// block else: reached after running the block before it ends the block
				if (!jumped) {
					i = nextIndex(op.getBlockCloseIndex(), i);
					continue;
				}
				jumped = false;
				if (op.execute(event))
					i++;
				else {
					i = nextIndex(op.getBlockEndIndex(), i);
					jumped = true;
				}
				continue;
			}
			if (type == 97 || type == 5) {
				// block start: runs its operations only when its condition holds
				jumped = false;
				if (op.execute(event))
					i++;
				else {
					i = nextIndex(op.getBlockEndIndex(), i);
					jumped = true;
				}
				continue;
			}
			jumped = false;
			if (!op.execute(event))
				return false;
			i++;
		}
		return true;
	}

	/**
	 * gives the parameters of the handler the arguments of the event, before its operations run
	 */
	private void setParameters(Event2 event) {
		if (params == null || event.getArguments() == null)
			return;
		ExpressionList fields = new ExpressionList();
		fields.parseValues(params, task);
		for (int i = 0; i < fields.getSize() && i < event.getArgumentCount(); i++)
			if (fields.getItem(i).getDataField() != null)
				event.getArguments().getItem(i).writeToField(fields.getItem(i).getDataField());
	}

	private int nextIndex(int index, int current) {
		return index > current ? index : current + 1;
	}

	// ----------------------------------------------------------------------- accessors

	public EventDescriptor getEventDescriptor() {
		return descriptor;
	}

	public void setEventDescriptor(EventDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public char getEventType() {
		return descriptor.getType();
	}

	public int getEventCode() {
		return descriptor.getInternalEventId();
	}

	public Task getTask() {
		return task;
	}

	public int getId() {
		return id;
	}

	public String getControlName() {
		return controlName;
	}

	public char getLevel() {
		return level;
	}

	public char getScope() {
		return scope;
	}

	public OperationTable getOperations() {
		return operations;
	}

	public EventOptions getOptions() {
		return options;
	}
}
