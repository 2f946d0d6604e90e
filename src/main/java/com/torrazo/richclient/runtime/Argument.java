package com.torrazo.richclient.runtime;

import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.ExpressionResult;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.DataTypes;
import com.torrazo.util.MbcsText;
import com.torrazo.util.StringUtil;

/**
 * This class wraps arguments for a program call.
 */
public class Argument {
	/**
	 * 'F' reads dataField, 'E' evaluates expression, 'V' uses the stored value and 'X' marks a
	 * skipped argument. With '\0', evaluate and writeToField do nothing.
	 */
	private char type; // Variable, DataField, Expression or eXcluded
	private DataBuffer dataField; // In case of DataField
	private Expression expression; // In case of Expression
	private boolean skipped;

	private DataType dataType;
	private String value;
	private boolean valueIsNull;

	/**
	 * Empty CTOR
	 */
	public Argument() {
		super();
		type = '\0';
		dataField = null;
		expression = null;
		skipped = false;
	}

	/**
	 * CTOR of DataField type
	 * 
	 * @param df
	 */
	public Argument(DataBuffer df) {
		dataField = df;
		type = 'F';
		expression = null;
		skipped = false;
	}

	/**
	 * CTOR of Variable type - an Arg instance wrapping an ExpressionNode
	 */
	protected Argument(ExpressionNode expNode) {
		type = 'V';
		dataField = null;
		expression = null;
		skipped = false;
		
		// a null expression node value means a null argument
		if (expNode.isNull())
			value = null;
		else
			value = expNode.getValue();

		valueIsNull = (value == null);
		dataType = expNode.getType();
	}

	/**
	 * Clone an Argument
	 * 
	 * @param arg
	 */
	protected Argument(Argument arg) {
		// The copy is always a 'V' snapshot of the source's current value. Sources other than 'F',
		// 'E' and 'X' throw.
		type = 'V';
		try {
			switch (arg.type) {
			case 'F': 
				value =  arg.dataField.getValue(true);
				valueIsNull = arg.dataField.isNull();
				dataType = arg.dataField.getType();
				break;
			case 'E':
				// Expression sources are evaluated with a length of 255. A null result sets
				// valueIsNull and stores the null marker as the value.
				ExpressionResult expRes = arg.expression.getResult(255);
				value = expRes.value;
				dataType = expRes.valueType;
				valueIsNull = (value == null);
				if (valueIsNull)
					value = nullMarker(expRes.valueType == DataType.BLOB || expRes.valueType == DataType.BLOB_VECTOR);
				
				break;
				
			case 'X':
				skipped = true;
				break;
			default:
				throw new Exception("in Argument.Argument(): illegal source Argument type!");
			}
		} catch (Throwable e) {
			// Rethrows the checked exception unchanged, so the constructor needs no throws clause.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the value as is when the source type fits the target, otherwise the target type's
	 * default. Example: an ALPHA source for a NUMERIC target gives
	 * FieldHeader.typeDefault(NUMERIC). Targets not listed pass the value through.
	 */
	public static String convertValue(String value, DataType fromType, DataType toType) {
		boolean fromNull = false;
	
		switch (toType) {
		case ALPHA:
		case UNICODE:
			if (fromType == DataType.BLOB) {
				if (BlobType.isBlob(value))
					value = BlobType.decode(value);
			} else if (!DataTypes.isString(fromType))
				fromNull = true;
			break;
		case NUMERIC:	
		case DATE:
		case TIME:
			if (!DataTypes.isNumeric(fromType))
				fromNull = true;
			break;
		case BLOB:
			// ALPHA text becomes a UTF-8 blob and UNICODE text a UTF-16 blob; a blob source is
			// kept unchanged.
			if (DataTypes.isString(fromType))
				value = BlobType.encode(value, fromType == DataType.ALPHA ? BlobType.UTF8_CODE : BlobType.UTF16_CODE);
			else if (DataTypes.isBlob(fromType))
				;
			else
				fromNull = true;
				
			break;
		default:
		}

		// fromNull only selects the type default; callers decide nullness themselves.
		return fromNull ? FieldHeader.typeDefault(toType) : value;
	}

	/**
	 * evaluate passing argument and construct Field string value accordingly 
	 */
	protected String evaluate(DataType realMgDataType, int length) {
		// 'F' and 'E' refresh the stored value, and 'V' returns it unchanged. Any other type
		// returns null and leaves the value alone.
		switch (type) {
			case 'F': 
				value = dataField.getValue(true);
				break;
			case 'V':
                /* nothing to do */
				break;
			case 'E':
				value = expression.getStringValue(realMgDataType, length);
				if (value == null) {
					value = nullMarker(realMgDataType == DataType.BLOB || realMgDataType == DataType.BLOB_VECTOR);
				}
				break;
			default:
				return null; // return null without changing the value
		}
		return value;
	}
	
	/**
	 * Evaluates a field from value and type of the argument
	 * 
	 * @param field
	 */
	public void writeToField(DataBuffer field) {
		String originValue;
		boolean isNull;
		switch (type) {
			case 'F': 
				originValue = convertValue(dataField.getValue(true), dataField.getType(), field.getType());
				isNull = dataField.isNull() || originValue == null;
				break;
			case 'V': 
				originValue = convertValue(value, dataType, field.getType());
				isNull = valueIsNull || originValue == null;
				break;
			case 'E':
				// The expression is evaluated straight into the target's type and size, so
				// convertValue is not applied here.
				originValue = expression.getStringValue(field.getType(), field.getSize());
				isNull = (originValue == null);
				if (isNull)
					originValue = nullMarker(field.getType() == DataType.BLOB || field.getType() == DataType.BLOB_VECTOR);
				
				break;
			default:
				return; // return without changing the value
		}
		
		field.prepareValueChange();
		// Array handling follows the target field's task, not the source.
		boolean arrayField = ((Task)field.getTask()).useArrayFields();
		field.setValue(originValue, isNull, arrayField, false, true);
	}

	protected void setValue(DataType type, String val, boolean isNull) {
		dataType = type;
		value = val;
		valueIsNull = isNull;
		// A SKIP data type turns this into a skipped 'X' argument.
		if (dataType == DataType.SKIP) {
			this.type = 'X';
			skipped = true;
		} else
			this.type = 'V';
	}

	/**
	 * Construct <Arg> from string programing option
	 * 
	 * @param optStr
	 */
	public void parseOptions(String optStr) {
		type = 'V';
		String format = "";

		// The first two characters are the option prefix. Example: "-N42" gives NUMERIC "42", and
		// "-U" gives NONE with an empty value. "abc", or any string shorter than two characters,
		// is taken whole as ALPHA.
		if (optStr.length() >= 2)
			format = optStr.substring(0, 2);

		if (format.equals("-A")) // alpha
			dataType = DataType.ALPHA;
		else if (format.equals("-C")) // unicode
			dataType = DataType.UNICODE;
		else if (format.equals("-N")) // number
			dataType = DataType.NUMERIC;
		else if (format.equals("-D")) // mg date
			dataType = DataType.NUMERIC;
		else if (format.equals("-L")) // logical
			dataType = DataType.BOOLEAN;
		else if (format.equals("-U")) { // null
			dataType = DataType.NONE;
		} else {
			dataType = DataType.ALPHA; // default type
			value = optStr; // no options at all
			return;
		}

		value = optStr.substring(2); // the rest after the examined prefix
	}

	/**
	 * Load self from template
	 * 
	 * @param argString
	 * @param task 
	 */
	public void loadFromTemplate(String argString, Task task) {
		// The first character is the type and the second is skipped. 'F' content is
		// "dvPos,fieldPos" and 'E' content is an expression index. An unknown type is logged and
		// kept.
		type = argString.charAt(0);
		String content = argString.substring(2);

		switch (type) {
		case 'F':
			// the argument of the statement is the actual data field
			// have to decode dataview and field position
			String[] tokens = content.split(",");
			dataField = (DataBuffer)task.getField(Integer.valueOf(tokens[0]).intValue(), // dvPos
							Integer.valueOf(tokens[1]).intValue()); // fieldPos
			break;
		case 'E':
			// decode the expression position and fetch the expression from the task
			expression = task.getExpression(Integer.parseInt(content));
			break;
		case 'X':
			skipped = true;
			break;
		default:
			AppLogger.getInstance().logErrorWithDump("in Argument.FillData() illegal type: " + argString);
		}
	}

	/**
	 * Set self from task of the current call
	 * 
	 * @param content
	 * @param task
	 */
	public void setFromTask(String content, BaseTask task) {
		// "Skip" only sets the skipped flag and leaves the type unchanged.
		if (content.equals("Skip")) {
			skipped = true;
		} else {
			// The content is 1-based. The field value is copied now, and since the type is 'V',
			// getDataField returns null afterwards.
			int dataFieldPos = Integer.parseInt(content) - 1;
			type = 'V';
			dataField = (DataBuffer)task.getDataField(dataFieldPos);
			value = dataField.getValue(true);
			valueIsNull = dataField.isNull();
			dataType = dataField.getType();
		}
	}

	private static String nullMarker(boolean isBlob) {
		// Blob types get a blob prefix with content type 0 followed by ";", and other types an
		// empty string, so the result is never null.
		return isBlob ? BlobType.createPrefix((char) 0) + ";" : "";
	}

	public char getType() {
		return type;
	}
	
	/**
	 * Construct the argument string particle: display format (+ programing options)
	 * 
	 * @param str
	 * @param omitValueString
	 */
	protected void serialize(StringBuilder str, boolean omitValueString) {
		int size = 0;
		String origValue = null;
		String extParameter;
		DataType pDataType;
		boolean pValueIsNull;
		DisplayFormat format = null;

		// set the next 4 vars: pValue, pDataType, pValueIsNull & pSize according to type
		if (isSkip()) {
			// A skipped argument writes nothing, not even a prefix.
			return;
		} else {
			pDataType = DataType.NONE;
			pValueIsNull = false;
			switch (type) {
			case 'E': {
				// Expressions are evaluated with a length of 2000 here, and size is the owning
				// task's length.
				ExpressionResult expResult = expression.getResult(2000);
				origValue = expResult.value;
				if (origValue == null)
					pValueIsNull = true;
				else 
					pDataType = expResult.valueType;
				size = expression.getTask().getLength();
				break;
			}
			case 'F': // the statement is data field
				if (dataField.isNull())
					pValueIsNull = true;
				else {
					origValue = dataField.getValue(false);
					pDataType = dataField.getType();
				}
				size = dataField.getTask().getLength();
				break;
			case 'V':
				origValue = value;
				pValueIsNull = valueIsNull;
				pDataType = dataType;
				break;
			case 'X':
				pValueIsNull = true;
				break;
			default:
				break;
			}
		}

		if (pValueIsNull) {
			str.append("-U");
		} else {
			extParameter = "";
			switch (pDataType) {
			case UNICODE:
			case ALPHA:
				str.append("-C");
				// even alpha type may contain unicode, so the number of chars is different from the number of bytes
				format = new DisplayFormat(MbcsText.displayWidth(origValue) + "", pDataType, size);
				extParameter = "";
				break;
			case NUMERIC:
				KeyBuilder realClone = new KeyBuilder(origValue);
				KeyBuilder fixedClone = new KeyBuilder(origValue);
				// realClone drops the fraction. A difference means a fraction exists, and the full
				// storage string goes out with "-D". Integers whose display text fits in 9
				// characters go out as "-N" plus that text, and longer ones as "-D".
				realClone.setDecimals(0);
				// compare between the number with the full digits and
				// the number with 0 digits (cut the frac part)
				int cmp = KeyBuilder.compare(realClone, fixedClone);
				if (cmp != 0) {
					str.append("-D" + fixedClone.toStorageString());
				} else {
					format = new DisplayFormat(MbcsText.displayWidth(origValue) + "", DataType.ALPHA, size);
					if (fixedClone.toDisplayString(format).trim().length() <= 9)
						str.append("-N" + fixedClone.toDisplayString(format).trim());
					else
						str.append("-D" + fixedClone.toStorageString());
				}
				break;
			case DATE:
				str.append("-A");
				extParameter = "";
				format = new DisplayFormat(DateTimeFormats.getDefaultDateFormat(), pDataType, size);

				break;
			case TIME:
				str.append("-A");
				extParameter = "";
				format = new DisplayFormat(DateTimeFormats.getDefaultTimeFormat(), pDataType, size);
				break;
			case BLOB:
				char contentType = ' ';
				extParameter = "";
				format = new DisplayFormat("", pDataType, size);
				try {
					// If the content type cannot be read it stays ' ', and the blob is sent as
					// "-A".
					contentType = BlobType.getContentType(origValue);
				} catch (Exception ex) {
				}
				if (contentType == BlobType.UTF16_CODE || contentType == BlobType.UTF8_CODE)
					str.append("-C");
				else
					str.append("-A");
				break;
			case BLOB_VECTOR:
				extParameter = "";
				format = new DisplayFormat("", pDataType, size);
				str.append("-A");
				// we wrap the blob vector with MG_HYPER_ARGS which indicates that it was hyper text
				origValue = "MG_HYPER_ARGS" + BlobType.stripPrefix(origValue) + "MG_HYPER_ARGS";
				break;
			case BOOLEAN:
				// Booleans use width 5 and "TRUE,FALSE" as the display values.
				format = new DisplayFormat("5", pDataType, size);
				extParameter = "TRUE,FALSE";
				str.append("-L");
				break;

			default:
				// not checked
				format = null;
				extParameter = null;
				break;
			}

			// Numeric values were already written above, so omitValueString does not suppress
			// them.
			if (pDataType != DataType.NUMERIC) {
				String disVal = GuiManager.getInstance().formatValue(origValue, extParameter, format, size, false);

				disVal = StringUtil.prepareArgValue(disVal);

				if (!omitValueString)
					str.append(disVal);
			}
		}
	}

	public com.torrazo.richclient.data.DataBuffer getDataField() {
		return (type == 'F') ? dataField : null;
	}

	public boolean isSkip() {
		return skipped;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
