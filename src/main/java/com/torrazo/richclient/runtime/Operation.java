package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.tasks.Direction;
import com.torrazo.richclient.tasks.FlowMode;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * One step of an event handler of a task. Loaded from
 * &lt;oper id="" type="" [block_end=""] [block_close=""] [cond=""] [file="ctl,prg,isn,isPrg"] [desc=""]/&gt;.
 * [task_name=""] [ref=""] [args=""] [fld="generation,index"]/&gt;.
 * Block operations (types 97, 5 and 98) know the indexes of the operations that end and close
 * their block (set by OperationTable.linkOperations). The client hands the other operations to the
 * server (an execoper command in the task's command queue).
 */
public class Operation {

	private int id;
	private int type;
	private int blockEndId = -1;
	private int blockCloseId = -1;
	private int blockEndIndex = -1;
	private int blockCloseIndex = -1;
	private int conditionExpId = -1;
	private String description;
	private Task task;
	private Event event;
	private TaskKey taskKey;
	private String taskName;
	private String reference;
	private String argsText;
	private String fieldRef;
	private ExpressionList container;

	// message box flags (as the server's message box expects them)
	private static final int MB_OK = 0x0;
	private static final int MB_OKCANCEL = 0x1;
	private static final int MB_ABORTRETRYIGNORE = 0x2;
	private static final int MB_YESNOCANCEL = 0x3;
	private static final int MB_YESNO = 0x4;
	private static final int MB_RETRYCANCEL = 0x5;
	private static final int MB_ICONHAND = 0x10;
	private static final int MB_ICONQUESTION = 0x20;
	private static final int MB_ICONEXCLAMATION = 0x30;
	private static final int MB_ICONASTERISK = 0x40;
	private static final int MB_DEFBUTTON2 = 0x100;
	private static final int MB_DEFBUTTON3 = 0x200;

	public Operation() {
	}

	/**
	 * read the operation from the &lt;oper&gt; element at the parser's position
	 */
	public void load(Task task, Event event) {
		this.task = task;
		this.event = event;
		XmlParser parser = ClientApp.getInstance().getParser();
		int end = parser.getText().indexOf(">", parser.getPosition());
		if (end < 0) {
			AppLogger.getInstance().logErrorWithDump("in Operation.load() out of string bounds");
			return;
		}
		String tag = parser.getText().substring(parser.getPosition(), end);
		ArrayList tokens = XmlParser.tokenize(tag.substring(tag.indexOf("oper") + "oper".length()), "\"");
		for (int i = 0; i + 1 < tokens.size(); i += 2) {
			String name = (String) tokens.get(i);
			String value = (String) tokens.get(i + 1);
			if (name.equals("id"))
				id = XmlParser.toInt(value);
			else if (name.equals("type"))
				type = XmlParser.toInt(value);
			else if (name.equals("block_end"))
				blockEndId = XmlParser.toInt(value);
			else if (name.equals("block_close"))
				blockCloseId = XmlParser.toInt(value);
			else if (name.equals("cond"))
				conditionExpId = XmlParser.toInt(value);
			else if (name.equals("desc"))
				description = XmlParser.unescape(value);
			else if (name.equals("file"))
				parseFileKey(value);
			else if (name.equals("task_name"))
				taskName = XmlParser.unescape(value);
			else if (name.equals("ref"))
				reference = XmlParser.unescape(value);
			else if (name.equals("args"))
				argsText = XmlParser.unescape(value);
			else if (name.equals("fld"))
				fieldRef = value;
			else
				AppLogger.getInstance().logDevelopment("Operation: unknown attribute " + name);
		}
		parser.setPosition(end + 1);
		if (!tag.trim().endsWith("/")) {
			int close = parser.getText().indexOf("</oper", parser.getPosition());
			if (close >= 0) {
				parser.setPosition(close);
				parser.skipPastTagEnd();
			}
		}
	}

	// "ctlIndex,prgIndex,taskIsn,isPrg"
	private void parseFileKey(String value) {
		String[] parts = value.split(",");
		if (parts.length >= 3)
			handleTaskKey(new TaskKey(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()), parts.length > 3 && XmlParser.toBoolean(parts[3].trim())));
	}

	/**
	 * the operation works on the file (task) with the given key
	 */
	void handleTaskKey(TaskKey key) {
		taskKey = key;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getBlockEndId() {
		return blockEndId;
	}

	public int getBlockCloseId() {
		return blockCloseId;
	}

	public void setBlockEndIndex(int index) {
		blockEndIndex = index;
	}

	public int getBlockEndIndex() {
		return blockEndIndex;
	}

	public void setBlockCloseIndex(int index) {
		blockCloseIndex = index;
	}

	public int getBlockCloseIndex() {
		return blockCloseIndex;
	}

	public Task getTask() {
		return task;
	}

	public Event getEvent() {
		return event;
	}

	/**
	 * @return true when the operation works on a task (file) given by its key
	 */
	public boolean isFileOperation() {
		return taskKey != null;
	}

	public TaskKey getTaskKey() {
		return taskKey;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getReference() {
		return reference;
	}

	/**
	 * @return true when the operation runs a task
	 */
	public boolean isRunnable() {
		return taskName != null || taskKey != null;
	}

	/**
	 * @return the arguments of the operation
	 */
	public ExpressionList getContainer() {
		if (container == null) {
			container = new ExpressionList();
			if (argsText != null && task != null)
				container.parseValues(argsText, task);
		}
		return container;
	}

	/**
	 * @return true when the operation has no condition or its condition is true
	 */
	private boolean evaluateCondition() {
		Expression condition = getCondition();
		if (condition == null)
			return true;
		String value = condition.getStringValue(DataType.BOOLEAN, 0);
		return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
	}

	/**
	 * Run the operation for the event.
	 * 
	 * @return for a block operation, whether its block runs; for the others false when the
	 *         handler must stop
	 */
	public boolean execute(Event2 event) {
		boolean condition = evaluateCondition();
		if (type == 97 || type == 5 || type == 98)
			return condition;
		if (!condition)
			return true;
		FlowMonitor.getInstance().addFlowOperation(this, FlowMode.STEP, Direction.FORE, true);
		if (task != null && task.getDataFiller() != null) {
			ExecOperCommand command = CommandFactory.createExecOperCommand(task.getTaskId(),
					this.event != null ? Integer.toString(this.event.getId()) : null, id, Integer.MIN_VALUE, null);
			command.setOperation(this);
			command.setTask(task);
			task.getDataFiller().getPendingCommands().enqueue(command);
		}
		return !ClientApp.getInstance().getEventsManager().getStopExecution();
	}

	/**
	 * give the value to the field of the operation ("generation,index" in fld)
	 */
	public void apply(String value) {
		if (task == null || fieldRef == null)
			return;
		DataBuffer field = (DataBuffer) task.resolveTaskRef(fieldRef);
		if (field != null)
			field.setValue(value, value == null, true, true, false);
	}

	/**
	 * @return the message box flags of the buttons: O(k), C (ok/cancel), A(bort/retry/ignore),
	 *         Y (yes/no/cancel), N (yes/no), R(etry/cancel)
	 */
	public static int getButtonsFlag(char buttons) {
		switch (buttons) {
		case 'C':
			return MB_OKCANCEL;
		case 'A':
			return MB_ABORTRETRYIGNORE;
		case 'Y':
			return MB_YESNOCANCEL;
		case 'N':
			return MB_YESNO;
		case 'R':
			return MB_RETRYCANCEL;
		default:
			return MB_OK;
		}
	}

	/**
	 * @return the message box flags of the image: E(rror), Q(uestion), X (exclamation), I(nformation)
	 */
	public static int getImageFlag(char image) {
		switch (image) {
		case 'E':
		case 'C':
			return MB_ICONHAND;
		case 'Q':
			return MB_ICONQUESTION;
		case 'X':
		case 'W':
			return MB_ICONEXCLAMATION;
		case 'I':
			return MB_ICONASTERISK;
		default:
			return 0;
		}
	}

	/**
	 * @return the message box flags of the default button (1, 2 or 3)
	 */
	public static int getDefaultButtonFlag(int button) {
		switch (button) {
		case 2:
			return MB_DEFBUTTON2;
		case 3:
			return MB_DEFBUTTON3;
		default:
			return 0;
		}
	}

	/**
	 * @return the field that gets the result of a message box: returnVal is "generation,index"
	 */
	public static DataBuffer getReturnBuffer(String returnVal, Task task) {
		return (DataBuffer) task.resolveTaskRef(returnVal);
	}

	/**
	 * put the result (the button pressed) of a message box in the field
	 */
	public static void setReturnValue(int result, DataBuffer buffer) {
		if (buffer == null)
			return;
		String value = Integer.toString(result);
		if (buffer.getDataType() == DataType.NUMERIC)
			value = GuiManager.getInstance().toInternalNumber(value, new DisplayFormat(buffer.getFieldLength(), DataType.NUMERIC, 0), 0);
		buffer.setValue(value, false, true, true, false);
	}

	/**
	 * @return the condition of the operation, or null when it always runs
	 */
	public Expression getCondition() {
		return conditionExpId >= 0 && task != null ? task.getExpression(conditionExpId) : null;
	}

	/**
	 * append the description of the operation (for the flow monitor)
	 */
	public void appendDescription(StringBuilder buf) {
		if (description != null && description.length() > 0)
			buf.append(description);
		else
			buf.append("Operation ").append(type);
		buf.append(" (").append(id).append(')');
	}
}
