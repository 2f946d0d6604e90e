package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.runtime.ExecStack;
import com.torrazo.richclient.runtime.Operation;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.Xml.XmlParser;

/**
 * Command that sends an operation of a task to the server, with the task id,
 * handler id, operation index, dit index and value.
 */
public class ExecOperCommand extends XmlCommand implements TaskIdentified {
	/**
	 * When set and non-empty, this stack takes the place of handlerid and operidx, and it is
	 * written as extra XML after the command.
	 */
	ExecStack execStack;
	private String taskId;
	private String handlerId;

	private int operationIndex;
	private int ditIndex;
	private String value;
	private Task task;
	private Operation operation;
	private boolean checkOnly;

	public ExecOperCommand() {
		setDitIndex(Integer.MIN_VALUE); // no dit index by default
	}

	@Override
	protected String getCommandType() {
		return "execoper";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> execOperCmndMoreData) {
		// getExtraXml tests the same condition. Both must agree, so the handler and operation
		// appear in exactly one place.
		boolean shouldUseExecStack = execStack != null && !execStack.isEmpty();
		CommandXmlWriter xml = new CommandXmlWriter();
		xml.appendTaskId(this.getTaskId());
		if (this.getHandlerId() != null && !shouldUseExecStack)
			xml.appendAttribute("handlerid", this.getHandlerId());
		if (this.getOperationIndex() > Integer.MIN_VALUE && !shouldUseExecStack)
			xml.appendAttribute("operidx", this.getOperationIndex());
		
		xml.appendDitIndex( this.getDitIndex());

		// The value is escaped here; null writes no val attribute.
		if (this.getValue() != null)
			xml.appendAttribute("val", XmlParser.escape(this.getValue()));
		
		if (isCheckOnly())
			xml.appendAttribute("checkOnly", "1");

		return xml.getXml();
	}

	/**
	 * Task id, handler id and operation index must be set before this call, because they form the
	 * first entry. The entries of the passed stack follow it.
	 */
	public void setExecStack(ExecStack execStack) {
		this.execStack = new ExecStack();
		// the first entry is built from this command's task, handler and operation
		this.execStack.pushEntry(TaskManager.getInstance().lookupTaskId(this.getTaskId()),
				this.getHandlerId(), this.getOperationIndex());
		this.execStack.pushAll(execStack);

	}

	/**
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	/**
	 * @param task
	 *            the task to set
	 */
	public void setTask(Task task) {
		this.task = task;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setCheckOnly(boolean checkOnly) {
		this.checkOnly = checkOnly;		
	}

	public String getHandlerId() {
		return this.handlerId;
	}

	public void setDitIndex(int ditIndex) {
		this.ditIndex = ditIndex;
	}
	public void setHandlerId(String id) {
		this.handlerId = id;
	}

	public void setOperationIndex(int operationIndex) {
		this.operationIndex = operationIndex;
	}

	public int getOperationIndex() {
		return this.operationIndex ;
	}

	public void setValue(String newVal) {
		this.value = newVal;
	}

	@Override
	protected String getExtraXml() {
		boolean shouldUseExecStack = execStack != null && !execStack.isEmpty();
		if (shouldUseExecStack) {
			StringBuilder builder = new StringBuilder();
			execStack.appendXml(builder);
			return builder.toString();
		} else
			return ""; // nothing follows the command (XmlCommand.getExtraXml)
	}

	/**
	 * @return the ditIndex
	 */
	public int getDitIndex() {
		return ditIndex;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the task
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * @return the control of the task's form at the dit index, or null
	 */
	public Control getControl() {
		// Returns null when there is no task, no form or no dit index.
		if (task == null || task.getForm() == null || ditIndex == Integer.MIN_VALUE)
			return null;
		return task.getForm().getControlAt(ditIndex);
	}

	/**
	 * @return the operation
	 */
	public Operation getOperation() {
		return operation;
	}
	@Override
	public String getTaskId() {
		return this.taskId;
	}
	/**
	 * @return the checkOnly
	 */
	public boolean isCheckOnly() {
		return checkOnly;
	}
}
