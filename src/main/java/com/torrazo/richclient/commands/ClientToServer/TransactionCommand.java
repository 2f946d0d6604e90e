/*
 * Builds a trans command for a task from an operation character, a reversible flag and a level
 * character. Optional attributes are emitted only when the values differ from their defaults.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class TransactionCommand extends XmlCommand implements TaskIdentified {

	private String taskId;
	private char oper;
	private boolean reversible;
	private char level;
	
	@Override
	protected String getCommandType() {
		return "trans"; //$NON-NLS-1$
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		CommandXmlWriter writer = new CommandXmlWriter();
		writer.appendTaskId(getTaskId());
		// oper is always written; when it was never set, it is char 0.
		writer.appendAttribute("oper", getOper());
		// reversible starts false, so reversible="0" is written unless setReversible(true) was
		// called.
		if ( !isReversible() ) {
			writer.appendAttribute("reversible", "0");
		}
		// A level of char 0, the field's default, means no level attribute; any other character is
		// written.
		if ( getLevel() != 0 ) {
			writer.appendAttribute("level", getLevel());
		}
		return writer.getXml();
	}

	
	public void setOper(char oper) {
		this.oper = oper;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setReversible(boolean reversible) {
		this.reversible = reversible;
	}

	public char getOper() {
		return oper;
	}
	
	public void setLevel(char level) {
		this.level = level;
	}

	public boolean isReversible() {
		return reversible;
	}

	public char getLevel() {
		return level;
	}

	@Override
	public String getTaskId() {
		return taskId;
	}
}
