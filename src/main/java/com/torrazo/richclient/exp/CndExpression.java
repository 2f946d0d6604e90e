package com.torrazo.richclient.exp;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

/**
 * A condition: a boolean expression of a task given by its id, or a fixed value ("Y"/"N").
 * When no condition was set, it has its default value.
 */
public class CndExpression {

	private final boolean defaultValue;
	private boolean fixedValue;
	private boolean hasFixedValue;
	private Task task;
	private int expId = -1;

	/**
	 * @param defaultValue the value of the condition while none is set
	 */
	public CndExpression(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * sets the condition from its attribute: an expression id, or Y / N
	 */
	public void parse(Task task, String value) {
		this.task = task;
		if (value == null || value.trim().length() == 0)
			return;
		value = value.trim();
		if (Character.isDigit(value.charAt(0)) || value.charAt(0) == '-') {
			expId = XmlParser.toInt(value);
			hasFixedValue = false;
		} else {
			char c = Character.toUpperCase(value.charAt(0));
			fixedValue = c == 'Y' || c == 'T';
			hasFixedValue = true;
			expId = -1;
		}
	}

	/**
	 * @return the value of the condition now
	 */
	public boolean evaluate() {
		if (hasFixedValue)
			return fixedValue;
		if (expId < 0 || task == null)
			return defaultValue;
		Expression exp = task.getExpression(expId);
		if (exp == null)
			return defaultValue;
		ExpressionNode node = exp.getNode(DataType.BOOLEAN);
		if (node == null || node.isNull())
			return false;
		if (node.getType() == DataType.BOOLEAN)
			return node.getBoolean();
		return "1".equals(node.getValue());
	}

	/**
	 * @return true when a condition was set
	 */
	public boolean isSet() {
		return hasFixedValue || expId >= 0;
	}
}
