/*
 * Serializes an evaluate request: the task id, the expression index, an optional expression type
 * with length, and the source task's mprg source. buildAttributes reads the fields set by
 * CommandFactory, so a length left at the constructor default is omitted.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.DataType;

public class EvaluateCommand extends XmlCommand implements TaskIdentified {
	private String taskId;
	private int expressionIndex;
	private DataType expressionType;
	private int expressionLength;
	private Task source;

	public EvaluateCommand() {
		// Integer.MIN_VALUE marks no length, so exptype carries the type code alone unless a
		// positive length is set.
		this.setExpressionLength(Integer.MIN_VALUE);
	}
	
	@Override
	protected String getCommandType() {
		return "evaluate";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> execOperCmndMoreData) {
		CommandXmlWriter xml = new CommandXmlWriter();

		xml.appendTaskId(this.getTaskId());
		xml.appendAttribute("expidx", this.getExpressionIndex());
		// DataType.NONE suppresses the exptype attribute entirely.
		if (this.getExpressionType() != DataType.NONE) {
			String expTypeStr = "";

			if (this.getExpressionLength() > 0)
				expTypeStr += this.getExpressionLength();

			// The type code is cast to a character and concatenated with the length text; for
			// example, code character c with length 12 yields c12, and with no length just c.
			xml.appendAttribute("exptype", (char)this.getExpressionType().getCode() + expTypeStr);
		}
		// A null source omits mprg_source.
		if (this.getSource() != null)
			xml.appendAttribute("mprg_source", this.getSource().getMprgSource());
			
		return xml.getXml();
	}

	public void setExpressionIndex(int expIdx) {
		this.expressionIndex = expIdx;
	}

	public void setSource(Task task) {
		this.source = task;
	}

	public void setExpressionType(DataType expType) {
		this.expressionType = expType;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the expressionIndex
	 */
	public int getExpressionIndex() {
		return expressionIndex;
	}

	/**
	 * @param expressionLength
	 *            the expressionLength to set
	 */
	public void setExpressionLength(int expressionLength) {
		this.expressionLength = expressionLength;
	}

	/**
	 * @return the expressionType
	 */
	public DataType getExpressionType() {
		return expressionType;
	}

	/**
	 * @return the expressionLength
	 */
	public int getExpressionLength() {
		return expressionLength;
	}

	/**
	 * @return the source
	 */
	public Task getSource() {
		return source;
	}
	@Override
	public String getTaskId() {
		return this.taskId;
	}
}
