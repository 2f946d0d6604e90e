package com.torrazo.unipaas.management.exp;

import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;

/**
 * The value of an expression (or of an argument): its type, whether it is null, and the value
 * itself - a string for alpha, unicode, blob and the other types, a KeyBuilder for numeric,
 * date and time, a boolean for boolean.
 */
public class ExpressionNode {

	private DataType type;
	private boolean nullValue;
	private String string;
	private KeyBuilder numeric;
	private boolean bool;

	public ExpressionNode() {
		type = DataType.NONE;
	}

	/**
	 * @param type type of the value
	 * @param isNull the value is null
	 * @param value the value in its internal form (numbers, dates and times as storage strings,
	 *            booleans as "1"/"0")
	 */
	public ExpressionNode(DataType type, boolean isNull, String value) {
		this.type = type;
		this.nullValue = isNull;
		setValue(value);
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public boolean isNull() {
		return nullValue;
	}

	public void setNull(boolean isNull) {
		this.nullValue = isNull;
	}

	private boolean isNumericType() {
		return type == DataType.NUMERIC || type == DataType.DATE || type == DataType.TIME;
	}

	/**
	 * @return the value in its internal form, whatever its type
	 */
	public String getValue() {
		if (isNumericType())
			return numeric != null ? numeric.toStorageString() : null;
		if (type == DataType.BOOLEAN)
			return bool ? "1" : "0";
		return string;
	}

	/**
	 * sets the value from its internal form, as the type of the node reads it
	 */
	public void setValue(String value) {
		if (isNumericType())
			numeric = (value == null || value.length() == 0) ? null : new KeyBuilder(value);
		else if (type == DataType.BOOLEAN)
			bool = "1".equals(value);
		else
			string = value;
	}

	public String getString() {
		return string;
	}

	public void setString(String value) {
		this.string = value;
	}

	public KeyBuilder getNumeric() {
		return numeric;
	}

	public void setNumeric(KeyBuilder value) {
		this.numeric = value;
	}

	public boolean getBoolean() {
		return bool;
	}

	public void setBoolean(boolean value) {
		this.bool = value;
	}

	@Override
	public String toString() {
		return "{ExpressionNode " + type + (nullValue ? " null" : " " + getValue()) + "}";
	}
}
