package com.torrazo.richclient.exp;

import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;

/**
 * Compares two values of expressions.
 */
public class ExpressionComparer {

	/**
	 * compares two values of one family of types: texts (alpha, unicode, memo), numbers (numeric, date,
	 * time), booleans, blobs
	 *
	 * @param first the first value
	 * @param second the second value
	 * @param exact true: the texts are compared as they are; false: trailing blanks do not count
	 * @return negative, 0 or positive as the first is less than, equal to or greater than the second; a null
	 *         value is less than any other value
	 * @throws ExpTypeException when the values cannot be compared
	 */
	public static int compare(ExpressionNode first, ExpressionNode second, boolean exact) throws ExpTypeException {
		if (first.isNull() || second.isNull()) {
			if (first.isNull() && second.isNull())
				return 0;
			return first.isNull() ? -1 : 1;
		}

		DataType t1 = first.getType();
		DataType t2 = second.getType();

		if (isTextual(t1) && isTextual(t2)) {
			String s1 = first.getString() != null ? first.getString() : "";
			String s2 = second.getString() != null ? second.getString() : "";
			if (!exact) {
				s1 = trimEnd(s1);
				s2 = trimEnd(s2);
			}
			int res = s1.compareTo(s2);
			return res < 0 ? -1 : (res > 0 ? 1 : 0);
		}

		if (SegmentFlagSwitchMap.isNumber(t1) && SegmentFlagSwitchMap.isNumber(t2)) {
			KeyBuilder n1 = first.getNumeric() != null ? first.getNumeric() : new KeyBuilder();
			KeyBuilder n2 = second.getNumeric() != null ? second.getNumeric() : new KeyBuilder();
			int res = KeyBuilder.compare(n1, n2);
			return res < 0 ? -1 : (res > 0 ? 1 : 0);
		}

		if (t1 == DataType.BOOLEAN && t2 == DataType.BOOLEAN) {
			boolean b1 = first.getBoolean();
			boolean b2 = second.getBoolean();
			return b1 == b2 ? 0 : (b1 ? 1 : -1);
		}

		throw new ExpTypeException(t1 != DataType.NONE ? t2 : t1);
	}

	private static boolean isTextual(DataType type) {
		return SegmentFlagSwitchMap.isText(type) || type == DataType.BLOB || type == DataType.BLOB_VECTOR
				|| type == DataType.DOTNET;
	}

	private static String trimEnd(String s) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ')
			end--;
		return s.substring(0, end);
	}
}
