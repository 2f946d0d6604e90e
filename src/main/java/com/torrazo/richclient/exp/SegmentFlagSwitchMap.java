package com.torrazo.richclient.exp;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.SqlExecuteCommand;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;
import com.torrazo.util.DeviceInfo;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Random;

/**
 * The expression evaluator: runs the compiled form of an expression (the bytes of &lt;exp val="..."/&gt;).
 *
 * The code is in prefix order. Each item starts with a 2 byte opcode and a 4 byte header (skipped), then:
 * <ul>
 * <li>1 variable: 2 bytes generation (0 = the task, 1 = its parent ...) and 4 bytes field index;</li>
 * <li>2 variable literal ('x'VAR): as 1, its value is the field index;</li>
 * <li>3 alpha / 4 unicode literal: 4 bytes count, count UTF-16 chars (2 bytes each), 4 bytes count, count
 * single byte chars;</li>
 * <li>5 numeric, 6 date, 7 time literal: 2 bytes length, then the bytes of the value (KeyBuilder form);</li>
 * <li>8 logical literal: 2 bytes, 0 or 1;</li>
 * <li>any other opcode: a function or operator of {@link FieldTypeTable}; its arguments follow (a function
 * with a variable count of arguments has one byte with their count first).</li>
 * </ul>
 * Numbers of 2 and 4 bytes (and UTF-16 chars) are written low byte first when the environment is
 * "lowHigh" (its default), else high byte first (see {@link ExpByteReader}).
 * Other operands: 9/11 two length-prefixed parts (the first a number), 10 one length-prefixed number,
 * 12 (mode literal) 2 bytes length and single byte chars, 243 (user function) 2 bytes length and the
 * name of the function; 55 takes one text (a name of the environment of the device, or "device_udf|name"),
 * 273 calls a static method: (name, signature, arguments...).
 * Device actions: 493 ClipRead() the text of the clipboard; 544 OSCommand(uri) opens the uri by the app that
 * takes it (http: a web page, tel: dials the number, mailto: a mail, sms:, pdf:), true when started;
 * 667 ImageCapture(source, quality, width, height, crop) takes a picture (source 0) or picks one from the
 * gallery (1), crops it when crop is true, compresses it (quality 1-100, size 0: as taken) and gives its
 * file name, "" when the user cancelled.
 * Local data: 639 DataViewToDataSource(generation, variables, data source number, data source name, columns)
 * copies the data view of the task of the generation (its variables, comma separated) to the data source
 * (its table, or the table of the name when one is given; its columns, comma separated) by the task's
 * data access: the records of a server task land in the local table; 640 DbDel(data source number, table
 * name) deletes the local table of the data source (or the table of that name); 647 SQLExecute(database,
 * statement, variables...) runs the statement on the local database and gives the columns of its first row
 * to the variables. Each is true when it succeeded.
 */
public class SegmentFlagSwitchMap {

	// literals
	static final int OP_VAR = 1;
	static final int OP_VAR_LITERAL = 2;
	static final int OP_ALPHA = 3;
	static final int OP_UNICODE = 4;
	static final int OP_NUMERIC = 5;
	static final int OP_DATE = 6;
	static final int OP_TIME = 7;
	static final int OP_LOGICAL = 8;
	// arithmetic
	static final int OP_ADD = 15, OP_SUB = 16, OP_MUL = 17, OP_DIV = 18, OP_MOD = 19, OP_NEG = 20, OP_FIX = 21,
			OP_ROUND = 22;
	// comparison and logic
	static final int OP_EQ = 23, OP_NE = 24, OP_LE = 25, OP_LT = 26, OP_GE = 27, OP_GT = 28, OP_NOT = 29,
			OP_OR = 30, OP_AND = 31, OP_IF = 32;
	// strings
	static final int OP_LEN = 33, OP_CON = 34, OP_MID = 35, OP_LEFT = 36, OP_RIGHT = 37, OP_FILL = 38,
			OP_INSTR = 39, OP_TRIM = 40, OP_LTRIM = 41, OP_RTRIM = 42, OP_STR = 43, OP_VAL = 44, OP_STAT = 45;
	// variables
	static final int OP_COUNTER = 47, OP_VARPREV = 48, OP_VARCURR = 49, OP_VARMOD = 50, OP_VARNAME = 52;
	// date and time now
	static final int OP_DATE_NOW = 61, OP_TIME_NOW = 62;
	// math
	static final int OP_POWER = 68, OP_LOG = 69, OP_EXP = 70, OP_ABS = 71, OP_SIN = 72, OP_COS = 73, OP_TAN = 74,
			OP_ASIN = 75, OP_ACOS = 76, OP_ATAN = 77, OP_RAND = 78, OP_MIN = 79, OP_MAX = 80, OP_RANGE = 81;
	// more strings
	static final int OP_REP = 82, OP_INS = 83, OP_DEL = 84, OP_FLIP = 85, OP_UPPER = 86, OP_LOWER = 87,
			OP_CRC = 88, OP_CHKDGT = 89, OP_SOUNDX = 90, OP_HSTR = 91, OP_HVAL = 92, OP_CHR = 93, OP_ASC = 94;
	// numbers, dates and times as text
	static final int OP_MSTR = 103, OP_MVAL = 104, OP_DSTR = 105, OP_DVAL = 106, OP_TSTR = 107, OP_TVAL = 108,
			OP_DAY = 109, OP_MONTH = 110, OP_YEAR = 111, OP_DOW = 112, OP_CDOW = 113, OP_CMONTH = 114,
			OP_NDOW = 115, OP_NMONTH = 116, OP_SECOND = 117, OP_MINUTE = 118, OP_HOUR = 119;
	static final int OP_ADDDATE = 156, OP_ADDTIME = 157, OP_BOM = 160, OP_BOY = 161, OP_EOM = 162, OP_EOY = 163;
	// null values
	static final int OP_NULL = 173, OP_NULL_A = 174, OP_NULL_N = 175, OP_NULL_B = 176, OP_NULL_D = 177,
			OP_NULL_T = 178, OP_ISNULL = 179;
	// tokens and replacing
	static final int OP_STRTOKEN = 237, OP_REPSTR = 305, OP_STRTOKENCNT = 311, OP_STRTOKENIDX = 450;
	// calls out of the expression: the environment of the device, a user function of the application,
	// a static method of the application
	static final int OP_ENV_GET = 55, OP_UDF = 243, OP_CALL_STATIC = 273, OP_CALLJS = 498;
	// device actions: the clipboard, an OS command (a uri), a picture from the camera or the gallery
	static final int OP_CLIPREAD = 493, OP_OSCOMMAND = 544, OP_IMAGE_CAPTURE = 667;
	// local data: a data view copied to a data source, a local table deleted, an SQL statement on a local database
	static final int OP_DATAVIEW_TO_DATASOURCE = 639, OP_DBDEL = 640, OP_SQL_EXECUTE = 647;

	private static final String[] DAY_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };
	private static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	private static final MathContext MATH = new MathContext(32, RoundingMode.HALF_UP);
	private static final Random random = new Random();

	private final ExpByteReader reader;
	private final Task task;

	private SegmentFlagSwitchMap(short[] code, Task task) {
		this.reader = new ExpByteReader(code, false);
		this.task = task;
	}

	// ------------------------------------------------------------------------------------ entry points

	/**
	 * evaluates the compiled expression in the context of the task
	 *
	 * @param code the bytes of the expression
	 * @param type the type the caller expects (NONE: the type of the expression)
	 * @param task the task of the expression
	 * @return the value
	 */
	public static ExpressionNode evaluate(short[] code, DataType type, Task task) {
		if (code == null || code.length == 0)
			return nullNode(type != null ? type : DataType.NONE);
		ExpressionNode node;
		try {
			node = new SegmentFlagSwitchMap(code, task).eval();
		} catch (RuntimeException e) {
			AppLogger.getInstance().logException(e);
			node = nullNode(type != null ? type : DataType.NONE);
		}
		return convert(node, type);
	}

	/**
	 * @return true when the expression, a condition (e.g. the range of a task's records), is true
	 */
	public static boolean isValid(short[] code, Task task) {
		return isTrue(evaluate(code, DataType.BOOLEAN, task));
	}

	/**
	 * @return the word of the two bytes, high byte first
	 */
	public static int toWord(int high, int low) {
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	/**
	 * @return the 32 bit number of the four bytes, highest first
	 */
	public static int toDWord(int b3, int b2, int b1, int b0) {
		return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
	}

	/**
	 * turns the value to the type the caller wants, where the types are of one family
	 */
	private static ExpressionNode convert(ExpressionNode node, DataType type) {
		if (type == null || type == DataType.NONE || node.getType() == type)
			return node;
		if (isText(type) && isText(node.getType()))
			node.setType(type);
		else if ((type == DataType.BLOB || type == DataType.BLOB_VECTOR) && isText(node.getType()))
			node.setType(type);
		return node;
	}

	// ------------------------------------------------------------------------------------ evaluation

	private ExpressionNode eval() {
		int opcode = reader.readOpcode();
		switch (opcode) {
		case OP_VAR: {
			FieldHeader field = readField();
			return fieldValue(field);
		}
		case OP_VAR_LITERAL: {
			reader.readWord();
			return numNode(reader.readInt());
		}
		case OP_ALPHA:
		case OP_UNICODE: {
			int count = reader.readInt();
			String text = reader.readString(count, true, true);
			int ansiCount = reader.readInt();
			String ansi = reader.readString(ansiCount, true, false);
			if (count == 0 && ansiCount > 0)
				text = ansi;
			return textNode(text, opcode == OP_UNICODE ? DataType.UNICODE : DataType.ALPHA);
		}
		case OP_NUMERIC:
		case OP_DATE:
		case OP_TIME: {
			int length = reader.readWord();
			KeyBuilder value = reader.readNumeric(length, true);
			ExpressionNode node = new ExpressionNode();
			node.setType(opcode == OP_NUMERIC ? DataType.NUMERIC : (opcode == OP_DATE ? DataType.DATE : DataType.TIME));
			node.setNumeric(value);
			return node;
		}
		case OP_LOGICAL:
			return boolNode(reader.readWord() != 0);
		case 9:
		case 11: {
			int length = reader.readWord();
			KeyBuilder value = reader.readNumeric(length, true);
			int skip = reader.readWord();
			reader.setPosition(reader.getPosition() + skip);
			ExpressionNode node = new ExpressionNode();
			node.setType(DataType.NUMERIC);
			node.setNumeric(value);
			return node;
		}
		case 10: {
			int length = reader.readWord();
			KeyBuilder value = reader.readNumeric(length, true);
			ExpressionNode node = new ExpressionNode();
			node.setType(DataType.NUMERIC);
			node.setNumeric(value);
			return node;
		}
		case 12: {
			int length = reader.readWord();
			return textNode(reader.readString(length, true, false), DataType.ALPHA);
		}
		case 165: {
			reader.setPosition(reader.readWord() + reader.getPosition());
			reader.setPosition(reader.readWord() + reader.getPosition());
			return nullNode(DataType.NONE);
		}
		case 236:
			reader.setPosition(reader.getPosition() + 6);
			return numNode(0);
		case 485:
		case 495:
			reader.setPosition(reader.readWord() + reader.getPosition());
			return nullNode(DataType.NONE);
		case OP_UDF:
			return callUserFunction(reader.readString(reader.readWord(), true, false));

		default:
			return evalFunction(opcode);
		}
	}

	private ExpressionNode evalFunction(int opcode) {
		ExpOperator op = (opcode >= 0 && opcode < FieldTypeTable.entries.length) ? FieldTypeTable.entries[opcode] : null;
		if (op == null)
			throw new IllegalStateException("unknown expression opcode " + opcode);
		int count = op.operand2 < 0 ? reader.readByte() : op.operand2;

		// the functions that evaluate their arguments lazily
		switch (opcode) {
		case OP_IF: {
			ExpressionNode cond = eval();
			ExpressionNode result;
			if (isTrue(cond)) {
				result = eval();
				reader.skipRecord();
			} else {
				reader.skipRecord();
				result = eval();
			}
			return result;
		}
		case OP_AND: {
			ExpressionNode first = eval();
			if (!isTrue(first)) {
				reader.skipRecord();
				return boolNode(false);
			}
			return boolNode(isTrue(eval()));
		}
		case OP_OR: {
			ExpressionNode first = eval();
			if (isTrue(first)) {
				reader.skipRecord();
				return boolNode(true);
			}
			return boolNode(isTrue(eval()));
		}
		default:
			break;
		}

		// the others get all their arguments first
		ExpressionNode[] args = new ExpressionNode[count];
		FieldHeader[] fields = new FieldHeader[count];
		for (int i = 0; i < count; i++) {
			char argType = (op.text != null && i < op.text.length()) ? op.text.charAt(i)
					: (opcode == OP_SQL_EXECUTE ? 'V' : ' ');
			if (argType == 'V') {
				fields[i] = readVariableArgument();
				args[i] = fieldValue(fields[i]);
			} else
				args[i] = eval();
		}
		return apply(opcode, op, args, fields);
	}

	/**
	 * reads a variable argument: a variable, a variable literal, or a number that tells the field
	 */
	private FieldHeader readVariableArgument() {
		int start = reader.getPosition();
		int opcode = reader.readOpcode();
		if (opcode == OP_VAR || opcode == OP_VAR_LITERAL)
			return readField();
		reader.setPosition(start);
		ExpressionNode index = eval();
		return task != null && index.getNumeric() != null ? task.getField(0, index.getNumeric().toInt()) : null;
	}

	private FieldHeader readField() {
		int generation = reader.readWord();
		int index = reader.readInt();
		if (task == null)
			return null;
		return task.getField(generation, index);
	}

	private static ExpressionNode fieldValue(FieldHeader field) {
		if (field == null)
			return nullNode(DataType.NONE);
		if (field instanceof DataBuffer) {
			DataBuffer buffer = (DataBuffer) field;
			DataType type = buffer.getDataType();
			if (type == DataType.MEMO)
				type = DataType.ALPHA;
			return new ExpressionNode(type, buffer.isNull(), buffer.getValue(false));
		}
		return new ExpressionNode(field.getFieldType(), false, field.getValueString());
	}

	// ------------------------------------------------------------------------------------ functions

	private ExpressionNode apply(int opcode, ExpOperator op, ExpressionNode[] args, FieldHeader[] fields) {
		// functions that take null arguments
		switch (opcode) {
		case OP_ISNULL:
			return boolNode(args[0].isNull());
		case OP_NULL:
			return nullNode(DataType.NONE);
		case OP_NULL_A:
			return nullNode(DataType.ALPHA);
		case OP_NULL_N:
			return nullNode(DataType.NUMERIC);
		case OP_NULL_B:
			return nullNode(DataType.BOOLEAN);
		case OP_NULL_D:
			return nullNode(DataType.DATE);
		case OP_NULL_T:
			return nullNode(DataType.TIME);
		case OP_VARMOD:
			return boolNode(fields[0] instanceof DataBuffer && ((DataBuffer) fields[0]).isChanged());
		case OP_VARNAME:
			return textNode(fields[0] instanceof DataBuffer ? ((DataBuffer) fields[0]).getVariableName()
					: (fields[0] != null ? fields[0].getName() : ""), DataType.ALPHA);
		case OP_VARPREV:
		case OP_VARCURR:
			return args[0];
		case OP_EQ:
		case OP_NE:
			if (args[0].isNull() || args[1].isNull())
				return boolNode((args[0].isNull() && args[1].isNull()) == (opcode == OP_EQ));
			break;
		case OP_MIN:
		case OP_MAX:
			return minMax(args, opcode == OP_MAX);
		case OP_CALLJS:
			return nullNode(DataType.NONE);
		case OP_CALL_STATIC:
			return callStatic(args);
		case OP_SQL_EXECUTE:
			return boolNode(sqlExecute(args, fields));
		default:
			break;
		}
		for (int i = 0; i < args.length; i++)
			if (args[i].isNull())
				return nullNode(resultType(op, args));

		switch (opcode) {
		// arithmetic
		case OP_ADD:
			return numNode(dec(args[0]).add(dec(args[1]), MATH));
		case OP_SUB:
			return numNode(dec(args[0]).subtract(dec(args[1]), MATH));
		case OP_MUL:
			return numNode(dec(args[0]).multiply(dec(args[1]), MATH));
		case OP_DIV:
			if (dec(args[1]).signum() == 0)
				return numNode(0);
			return numNode(dec(args[0]).divide(dec(args[1]), MATH));
		case OP_MOD:
			if (dec(args[1]).signum() == 0)
				return numNode(0);
			return numNode(dec(args[0]).remainder(dec(args[1]), MATH));
		case OP_NEG:
			return numNode(dec(args[0]).negate());
		case OP_FIX:
			return numNode(fix(dec(args[0]), intOf(args[1]), intOf(args[2])));
		case OP_ROUND:
			return numNode(fix(dec(args[0]).setScale(Math.max(0, intOf(args[2])), RoundingMode.HALF_UP),
					intOf(args[1]), intOf(args[2])));
		case OP_POWER:
			return numNode(Math.pow(dbl(args[0]), dbl(args[1])));
		case OP_LOG:
			return dbl(args[0]) > 0 ? numNode(Math.log(dbl(args[0]))) : numNode(0);
		case OP_EXP:
			return numNode(Math.exp(dbl(args[0])));
		case OP_ABS:
			return numNode(dec(args[0]).abs());
		case OP_SIN:
			return numNode(Math.sin(dbl(args[0])));
		case OP_COS:
			return numNode(Math.cos(dbl(args[0])));
		case OP_TAN:
			return numNode(Math.tan(dbl(args[0])));
		case OP_ASIN:
			return numNode(Math.asin(dbl(args[0])));
		case OP_ACOS:
			return numNode(Math.acos(dbl(args[0])));
		case OP_ATAN:
			return numNode(Math.atan(dbl(args[0])));
		case OP_RAND:
			return numNode(random.nextDouble());

		// comparison and logic
		case OP_EQ:
			return boolNode(compare(args[0], args[1]) == 0);
		case OP_NE:
			return boolNode(compare(args[0], args[1]) != 0);
		case OP_LE:
			return boolNode(compare(args[0], args[1]) <= 0);
		case OP_LT:
			return boolNode(compare(args[0], args[1]) < 0);
		case OP_GE:
			return boolNode(compare(args[0], args[1]) >= 0);
		case OP_GT:
			return boolNode(compare(args[0], args[1]) > 0);
		case OP_NOT:
			return boolNode(!args[0].getBoolean());
		case OP_RANGE:
			return boolNode(compare(args[0], args[1]) >= 0 && compare(args[0], args[2]) <= 0);

		// strings
		case OP_LEN:
			return numNode(str(args[0]).length());
		case OP_CON: {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < args.length; i++)
				sb.append(str(args[i]));
			return textNode(sb.toString(), textType(args));
		}
		case OP_MID:
			return textNode(substring(str(args[0]), intOf(args[1]), intOf(args[2])), textType(args));
		case OP_LEFT: {
			String s = str(args[0]);
			return textNode(s.substring(0, clamp(intOf(args[1]), 0, s.length())), textType(args));
		}
		case OP_RIGHT: {
			String s = str(args[0]);
			return textNode(s.substring(s.length() - clamp(intOf(args[1]), 0, s.length())), textType(args));
		}
		case OP_FILL: {
			StringBuilder sb = new StringBuilder();
			String s = str(args[0]);
			for (int i = intOf(args[1]); i > 0; i--)
				sb.append(s);
			return textNode(sb.toString(), textType(args));
		}
		case OP_INSTR: {
			String s = str(args[0]);
			String part = str(args[1]);
			return numNode(part.length() == 0 ? 0 : s.indexOf(part) + 1);
		}
		case OP_TRIM:
			return textNode(rtrim(ltrim(str(args[0]))), textType(args));
		case OP_LTRIM:
			return textNode(ltrim(str(args[0])), textType(args));
		case OP_RTRIM:
			return textNode(rtrim(str(args[0])), textType(args));
		case OP_STR:
			return textNode(numToString(args[0].getNumeric(), str(args[1])), DataType.ALPHA);
		case OP_VAL:
			return numNode(stringToNum(str(args[0]), str(args[1])));
		case OP_MSTR:
			return textNode(dec(args[0]).setScale(Math.max(0, intOf(args[1])), RoundingMode.HALF_UP).toPlainString(),
					DataType.ALPHA);
		case OP_MVAL:
			return numNode(stringToNum(str(args[0]), null));
		case OP_REP: {
			// Rep(target, source, start, length): the part of the target from start is replaced by the source
			String target = str(args[0]);
			String source = str(args[1]);
			int start = clamp(intOf(args[2]) - 1, 0, target.length());
			int length = clamp(intOf(args[3]), 0, source.length());
			StringBuilder sb = new StringBuilder(target);
			for (int i = 0; i < length && start + i < sb.length(); i++)
				sb.setCharAt(start + i, source.charAt(i));
			return textNode(sb.toString(), textType(args));
		}
		case OP_INS: {
			// Ins(target, source, position, length)
			String target = str(args[0]);
			String source = str(args[1]);
			int pos = clamp(intOf(args[2]) - 1, 0, target.length());
			int length = clamp(intOf(args[3]), 0, source.length());
			return textNode(target.substring(0, pos) + source.substring(0, length) + target.substring(pos),
					textType(args));
		}
		case OP_DEL: {
			String s = str(args[0]);
			int start = clamp(intOf(args[1]) - 1, 0, s.length());
			int end = clamp(start + intOf(args[2]), start, s.length());
			return textNode(s.substring(0, start) + s.substring(end), textType(args));
		}
		case OP_FLIP:
			return textNode(new StringBuilder(str(args[0])).reverse().toString(), textType(args));
		case OP_UPPER:
			return textNode(str(args[0]).toUpperCase(), textType(args));
		case OP_LOWER:
			return textNode(str(args[0]).toLowerCase(), textType(args));
		case OP_CRC:
			return textNode(crc(str(args[0]), intOf(args[1])), DataType.ALPHA);
		case OP_CHKDGT:
			return numNode(checkDigit(str(args[0]), intOf(args[1])));
		case OP_SOUNDX:
			return textNode(soundex(str(args[0])), DataType.ALPHA);
		case OP_HSTR:
			return textNode(Long.toHexString(dec(args[0]).longValue()).toUpperCase(), DataType.ALPHA);
		case OP_HVAL:
			return numNode(parseHex(str(args[0]).trim()));
		case OP_CHR:
			return textNode(String.valueOf((char) intOf(args[0])), DataType.ALPHA);
		case OP_ASC: {
			String s = str(args[0]);
			return numNode(s.length() > 0 ? s.charAt(0) : 0);
		}
		case OP_STRTOKEN:
			return textNode(token(str(args[0]), intOf(args[1]), str(args[2])), textType(args));
		case OP_STRTOKENCNT:
			return numNode(tokenCount(str(args[0]), str(args[1])));
		case OP_STRTOKENIDX:
			return numNode(tokenIndex(str(args[0]), str(args[1]), str(args[2])));
		case OP_REPSTR: {
			String from = str(args[1]);
			return textNode(from.length() == 0 ? str(args[0]) : str(args[0]).replace(from, str(args[2])),
					textType(args));
		}

		// date and time
		case OP_DATE_NOW:
			return dateNode(today());
		case OP_TIME_NOW:
			return timeNode(now());
		case OP_DSTR:
			return textNode(GuiManager.getInstance().formatDate(null, 0, intOf(args[0]), str(args[1]), compIdx()),
					DataType.ALPHA);
		case OP_DVAL:
			return dateNode(GuiManager.getInstance().parseDate(str(args[0]), str(args[1]), compIdx()));
		case OP_TSTR:
			return textNode(GuiManager.getInstance().formatTime(null, 0, intOf(args[0]), str(args[1]), compIdx(),
					false), DataType.ALPHA);
		case OP_TVAL:
			return timeNode(GuiManager.getInstance().parseTime(str(args[0]),
					new DisplayFormat(str(args[1]), DataType.TIME, compIdx()), false));
		case OP_DAY:
			return numNode(intOf(args[0]) > 0 ? toLocalDate(intOf(args[0])).get(Calendar.DAY_OF_MONTH) : 0);
		case OP_MONTH:
			return numNode(intOf(args[0]) > 0 ? toLocalDate(intOf(args[0])).get(Calendar.MONTH) + 1 : 0);
		case OP_YEAR:
			return numNode(intOf(args[0]) > 0 ? toLocalDate(intOf(args[0])).get(Calendar.YEAR) : 0);
		case OP_DOW:
			return numNode(dayOfWeek(intOf(args[0])));
		case OP_CDOW: {
			int dow = dayOfWeek(intOf(args[0]));
			return textNode(dow > 0 ? DAY_NAMES[dow - 1] : "", DataType.ALPHA);
		}
		case OP_CMONTH:
			return textNode(intOf(args[0]) > 0 ? MONTH_NAMES[toLocalDate(intOf(args[0])).get(Calendar.MONTH)] : "",
					DataType.ALPHA);
		case OP_NDOW: {
			int dow = intOf(args[0]);
			return textNode(dow >= 1 && dow <= 7 ? DAY_NAMES[dow - 1] : "", DataType.ALPHA);
		}
		case OP_NMONTH: {
			int month = intOf(args[0]);
			return textNode(month >= 1 && month <= 12 ? MONTH_NAMES[month - 1] : "", DataType.ALPHA);
		}
		case OP_SECOND:
			return numNode(intOf(args[0]) % 60);
		case OP_MINUTE:
			return numNode((intOf(args[0]) / 60) % 60);
		case OP_HOUR:
			return numNode(intOf(args[0]) / 3600);
		case OP_ADDDATE:
			return dateNode(addDate(intOf(args[0]), intOf(args[1]), intOf(args[2]), intOf(args[3])));
		case OP_ADDTIME: {
			int seconds = intOf(args[0]) + intOf(args[1]) * 3600 + intOf(args[2]) * 60 + intOf(args[3]);
			return timeNode(((seconds % 86400) + 86400) % 86400);
		}
		case OP_BOM:
		case OP_BOY:
		case OP_EOM:
		case OP_EOY:
			return dateNode(monthOrYearBound(intOf(args[0]), opcode));
		case OP_COUNTER:
			return numNode(0);
		case OP_STAT: {
			// Stat(generation, modes): the task of the generation is in one of the modes
			Task t = taskOfGeneration(intOf(args[0]));
			String modes = str(args[1]).toUpperCase();
			return boolNode(t != null && modes.indexOf(Character.toUpperCase(t.getMode())) >= 0);
		}
		case OP_ENV_GET: {
			String value = DeviceInfo.getDeviceProperty(str(args[0]).trim());
			return textNode(value != null ? value : "", DataType.ALPHA);
		}
		case OP_CLIPREAD:
			return textNode(GuiBridge.getDefaultText(), DataType.UNICODE);
		case OP_OSCOMMAND:
			return boolNode(GuiBridge.runOsCommand(str(args[0]).trim()));
		case OP_IMAGE_CAPTURE:
			return textNode(GuiBridge.captureImage(intOf(args[0]), intOf(args[1]), intOf(args[2]), intOf(args[3]),
					isTrue(args[4])), DataType.ALPHA);
		case OP_DATAVIEW_TO_DATASOURCE:
			return boolNode(task != null && task.getDataAccessRouter().executeCommand(CommandFactory
					.createDataviewOperationCommand(task.getTaskId(), intOf(args[0]), str(args[1]).trim(), intOf(args[2]),
							str(args[3]).trim(), str(args[4]).trim())).isRoot());
		case OP_DBDEL:
			return boolNode(task != null && task.getDataAccessRouter().getLocalAccess()
					.executeCommand(CommandFactory.createDbDeleteCommand(intOf(args[0]), str(args[1]).trim())).isRoot());
		default:
			AppLogger.getInstance().logDevelopment("expression function " + opcode + " is not evaluated on the client");
			return nullNode(resultType(op, args));
		}
	}

	/**
	 * runs the statement (args[1]) on the local database (args[0]); the columns of its first row go to the
	 * variables that follow
	 */
	private boolean sqlExecute(ExpressionNode[] args, FieldHeader[] fields) {
		if (task == null || args[0].isNull() || args[1].isNull())
			return false;
		DataType[] types = new DataType[args.length - 2];
		DbField[] columns = new DbField[types.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = fields[i + 2] != null ? fields[i + 2].getType() : DataType.ALPHA;
			columns[i] = new DbField();
			columns[i].setDataType(types[i] == DataType.NUMERIC ? DataType2.NUMERIC_FLOAT
					: types[i] == DataType.BOOLEAN ? DataType2.BOOLEAN_INTEGER
							: types[i] == DataType.DATE ? DataType2.DATE_INTEGER
									: types[i] == DataType.TIME ? DataType2.TIME_INTEGER
											: types[i] == DataType.UNICODE ? DataType2.UNICODE_ZSTRING : DataType2.ALPHA_ZSTRING);
			columns[i].setSize(types[i] == DataType.NUMERIC ? 8 : fields[i + 2] != null ? fields[i + 2].getSize() : 0);
		}
		SqlExecuteCommand command = CommandFactory.createSqlExecuteCommand(str(args[1]).trim(), str(args[0]).trim(),
				types, columns);
		if (!task.getDataAccessRouter().getLocalAccess().executeCommand(command).isRoot())
			return false;
		for (int i = 0; i < types.length && command.params != null && i < command.params.length; i++)
			if (fields[i + 2] instanceof DataBuffer)
				((DataBuffer) fields[i + 2]).setValue(command.params[i] == null ? null : command.params[i].toString(),
						command.params[i] == null, true, true, false);
		return true;
	}

	// ------------------------------------------------------------------------------------ user functions

	/**
	 * a user function of the application (e.g. getargs, getpushid): the application answers it through
	 * DeviceInfo.getDeviceProperty("device_udf|name")
	 */
	static ExpressionNode callUserFunction(String name) {
		String value = DeviceInfo.getDeviceProperty("device_udf|" + name.trim());
		return value != null ? textNode(value, DataType.ALPHA) : nullNode(DataType.ALPHA);
	}

	/**
	 * calls a static method of the application: the first argument names it ("package.Class.method"),
	 * the second gives its signature by the codes of {@link ValueType}: a code for each argument, then
	 * the code of the return type (e.g. "AA4": two strings, returns an int); the other arguments are
	 * the values of its arguments
	 */
	static ExpressionNode callStatic(ExpressionNode[] args) {
		ExpressionNode result = nullNode(DataType.NONE);
		if (args.length < 2)
			return result;
		String method = str(args[0]).trim();
		String signature = str(args[1]).trim();
		try {
			int dot = method.lastIndexOf('.');
			Class cls = Class.forName(method.substring(0, dot));

			int argCount = Math.max(0, signature.length() - 1);
			Class[] types = new Class[argCount];
			Object[] values = new Object[argCount];
			for (int i = 0; i < argCount; i++) {
				ValueType vt = ValueType.fromCode(signature.charAt(i));
				types[i] = vt.toJavaClass();
				values[i] = i + 2 < args.length ? vt.getValue(args[i + 2]) : null;
			}
			Method m = cls.getMethod(method.substring(dot + 1), types);
			Object ret = m.invoke(null, values);
			ValueType retType = ValueType.fromCode(signature.length() > 0 ? signature.charAt(signature.length() - 1) : '0');
			result = new ExpressionNode();
			result.setType(DataType.NONE);
			if (retType != null && ret != null) {
				if (ret instanceof Short)
					ret = Integer.valueOf(((Short) ret).intValue());
				if (ret instanceof Float)
					ret = Double.valueOf(((Float) ret).doubleValue());
				retType.setValue(ret, result);
			}
		} catch (Exception e) {
			AppLogger.getInstance().logException(e);
		}
		return result;
	}

	// ------------------------------------------------------------------------------------ helpers

	static boolean isText(DataType type) {
		return type == DataType.ALPHA || type == DataType.UNICODE || type == DataType.MEMO;
	}

	static boolean isNumber(DataType type) {
		return type == DataType.NUMERIC || type == DataType.DATE || type == DataType.TIME;
	}

	private static boolean isTrue(ExpressionNode node) {
		return node != null && !node.isNull() && node.getType() == DataType.BOOLEAN && node.getBoolean();
	}

	/**
	 * compares two values of one family (text, number/date/time, boolean)
	 */
	private static int compare(ExpressionNode a, ExpressionNode b) {
		try {
			return ExpressionComparer.compare(a, b, false);
		} catch (ExpTypeException e) {
			throw new IllegalArgumentException("values of types " + a.getType() + " and " + b.getType()
					+ " cannot be compared");
		}
	}

	private static ExpressionNode minMax(ExpressionNode[] args, boolean max) {
		ExpressionNode best = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].isNull())
				continue;
			if (best == null || (max ? compare(args[i], best) > 0 : compare(args[i], best) < 0))
				best = args[i];
		}
		return best != null ? best : nullNode(args.length > 0 ? args[0].getType() : DataType.NONE);
	}

	private static DataType resultType(ExpOperator op, ExpressionNode[] args) {
		switch (op.type) {
		case 'N':
			return DataType.NUMERIC;
		case 'A':
		case 'H':
			return DataType.ALPHA;
		case 'U':
			return DataType.UNICODE;
		case 'D':
			return DataType.DATE;
		case 'T':
			return DataType.TIME;
		case 'B':
			return DataType.BOOLEAN;
		case 'O':
			return DataType.BLOB;
		case 'E':
			return DataType.DOTNET;
		default:
			return args.length > 0 ? args[args.length - 1].getType() : DataType.NONE;
		}
	}

	private static DataType textType(ExpressionNode[] args) {
		for (int i = 0; i < args.length; i++)
			if (args[i].getType() == DataType.UNICODE)
				return DataType.UNICODE;
		return DataType.ALPHA;
	}

	static String str(ExpressionNode node) {
		if (node == null || node.isNull())
			return "";
		if (isNumber(node.getType()))
			return node.getNumeric() != null ? node.getNumeric().toBigDecimal().stripTrailingZeros().toPlainString() : "0";
		if (node.getType() == DataType.BOOLEAN)
			return node.getBoolean() ? "1" : "0";
		return node.getString() != null ? node.getString() : "";
	}

	static BigDecimal dec(ExpressionNode node) {
		if (node.getNumeric() != null)
			return node.getNumeric().toBigDecimal();
		if (isText(node.getType())) {
			try {
				return new BigDecimal(node.getString().trim());
			} catch (RuntimeException e) {
				return BigDecimal.ZERO;
			}
		}
		return BigDecimal.ZERO;
	}

	private static double dbl(ExpressionNode node) {
		return dec(node).doubleValue();
	}

	private static int intOf(ExpressionNode node) {
		return dec(node).intValue();
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	private static String substring(String s, int start, int length) {
		int from = clamp(start - 1, 0, s.length());
		int to = clamp(from + Math.max(0, length), from, s.length());
		return s.substring(from, to);
	}

	private static String ltrim(String s) {
		int i = 0;
		while (i < s.length() && s.charAt(i) == ' ')
			i++;
		return s.substring(i);
	}

	private static String rtrim(String s) {
		int i = s.length();
		while (i > 0 && s.charAt(i - 1) == ' ')
			i--;
		return s.substring(0, i);
	}

	/**
	 * Fix(value, whole, decimals): cuts the value to the given numbers of whole and decimal digits
	 */
	private static BigDecimal fix(BigDecimal value, int whole, int decimals) {
		BigDecimal result = value.setScale(Math.max(0, decimals), RoundingMode.DOWN);
		if (whole >= 0) {
			BigDecimal limit = BigDecimal.TEN.pow(whole);
			result = result.remainder(limit);
		}
		return result;
	}

	/**
	 * @return the task of the generation: 0 the task of the expression, 1 its parent ...
	 */
	private Task taskOfGeneration(int generation) {
		Task t = task;
		for (int i = 0; i < generation && t != null; i++)
			t = t.getParentTask();
		return t;
	}

	private int compIdx() {
		return 0;
	}

	private static String numToString(KeyBuilder value, String picture) {
		if (value == null)
			return "";
		if (picture == null || picture.trim().length() == 0)
			return value.toBigDecimal().stripTrailingZeros().toPlainString();
		return value.toDisplayString(new DisplayFormat(picture, DataType.NUMERIC, 0));
	}

	private static BigDecimal stringToNum(String text, String picture) {
		if (picture == null || picture.trim().length() == 0) {
			try {
				return new BigDecimal(text.trim());
			} catch (RuntimeException e) {
				BigDecimal parsed = KeyBuilder.parseDisplay(text, null);
				return parsed != null ? parsed : BigDecimal.ZERO;
			}
		}
		BigDecimal parsed = KeyBuilder.parseDisplay(text, new DisplayFormat(picture, DataType.NUMERIC, 0));
		return parsed != null ? parsed : BigDecimal.ZERO;
	}

	private static long parseHex(String s) {
		try {
			return s.length() == 0 ? 0 : Long.parseLong(s, 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String crc(String s, int mode) {
		int crc = 0xFFFF;
		for (int i = 0; i < s.length(); i++) {
			crc ^= s.charAt(i) & 0xFF;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return String.valueOf((char) (crc & 0xFF)) + (char) ((crc >> 8) & 0xFF);
	}

	/**
	 * ChkDgt(text, mode): mode 0 the modulus 10 digit, otherwise the modulus 11 digit of the digits of the text
	 */
	private static int checkDigit(String s, int mode) {
		int sum = 0;
		int weight = 2;
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				continue;
			int d = c - '0';
			if (mode == 0) {
				int p = d * weight;
				sum += p / 10 + p % 10;
				weight = weight == 2 ? 1 : 2;
			} else {
				sum += d * weight;
				weight = weight == 7 ? 2 : weight + 1;
			}
		}
		if (mode == 0)
			return (10 - sum % 10) % 10;
		int r = 11 - sum % 11;
		return r >= 10 ? 0 : r;
	}

	private static String soundex(String s) {
		String codes = "01230120022455012623010202";
		StringBuilder sb = new StringBuilder();
		char last = 0;
		for (int i = 0; i < s.length() && sb.length() < 4; i++) {
			char c = Character.toUpperCase(s.charAt(i));
			if (c < 'A' || c > 'Z')
				continue;
			char code = codes.charAt(c - 'A');
			if (sb.length() == 0) {
				sb.append(c);
				last = code;
			} else if (code != '0' && code != last) {
				sb.append(code);
				last = code;
			} else if (code == '0')
				last = code;
		}
		while (sb.length() > 0 && sb.length() < 4)
			sb.append('0');
		return sb.toString();
	}

	private static String[] split(String s, String delimiter) {
		if (delimiter.length() == 0)
			return new String[] { s };
		java.util.ArrayList parts = new java.util.ArrayList();
		int from = 0;
		int at;
		while ((at = s.indexOf(delimiter, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + delimiter.length();
		}
		parts.add(s.substring(from));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	private static String token(String s, int index, String delimiter) {
		String[] parts = split(s, delimiter);
		return index >= 1 && index <= parts.length ? parts[index - 1] : "";
	}

	private static int tokenCount(String s, String delimiter) {
		return s.length() == 0 ? 0 : split(s, delimiter).length;
	}

	private static int tokenIndex(String s, String wanted, String delimiter) {
		String[] parts = split(s, delimiter);
		for (int i = 0; i < parts.length; i++)
			if (parts[i].equals(wanted))
				return i + 1;
		return 0;
	}

	// dates are day numbers (1 = 01/01/0001), times are seconds after midnight

	private static Calendar toLocalDate(int date) {
		Calendar base = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		((java.util.GregorianCalendar) base).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
		base.clear();
		base.set(1, Calendar.JANUARY, 1);
		base.add(Calendar.DAY_OF_MONTH, date - 1);
		return base;
	}

	private static int toDateNumber(Calendar c) {
		return GuiManager.toDateNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static int dayOfWeek(int date) {
		return date > 0 ? date % 7 + 1 : 0; // 1 = Sunday; 01/01/0001 was a Monday
	}

	private static int today() {
		Calendar now = Calendar.getInstance();
		return GuiManager.toDateNumber(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
	}

	private static int now() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
	}

	private static int addDate(int date, int years, int months, int days) {
		if (date <= 0)
			return date;
		Calendar c = toLocalDate(date);
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return toDateNumber(c);
	}

	private static int monthOrYearBound(int date, int opcode) {
		if (date <= 0)
			return date;
		Calendar c = toLocalDate(date);
		switch (opcode) {
		case OP_BOM:
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case OP_BOY:
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case OP_EOM:
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			break;
		default:
			c.set(Calendar.MONTH, Calendar.DECEMBER);
			c.set(Calendar.DAY_OF_MONTH, 31);
			break;
		}
		return toDateNumber(c);
	}

	// ------------------------------------------------------------------------------------ nodes

	static ExpressionNode nullNode(DataType type) {
		ExpressionNode node = new ExpressionNode();
		node.setType(type);
		node.setNull(true);
		return node;
	}

	static ExpressionNode textNode(String text, DataType type) {
		ExpressionNode node = new ExpressionNode();
		node.setType(type);
		node.setString(text);
		return node;
	}

	static ExpressionNode boolNode(boolean value) {
		ExpressionNode node = new ExpressionNode();
		node.setType(DataType.BOOLEAN);
		node.setBoolean(value);
		return node;
	}

	static ExpressionNode numNode(BigDecimal value) {
		ExpressionNode node = new ExpressionNode();
		node.setType(DataType.NUMERIC);
		KeyBuilder number = new KeyBuilder();
		number.setValue(value);
		node.setNumeric(number);
		return node;
	}

	static ExpressionNode numNode(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return nullNode(DataType.NUMERIC);
		return numNode(new BigDecimal(value, MATH));
	}

	static ExpressionNode numNode(long value) {
		return numNode(BigDecimal.valueOf(value));
	}

	private static ExpressionNode dateNode(int date) {
		ExpressionNode node = numNode(date);
		node.setType(DataType.DATE);
		return node;
	}

	private static ExpressionNode timeNode(int time) {
		ExpressionNode node = numNode(time);
		node.setType(DataType.TIME);
		return node;
	}
}
