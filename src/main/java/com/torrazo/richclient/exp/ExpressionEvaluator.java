package com.torrazo.richclient.exp;

import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;

/**
 * Evaluations of values out of an expression.
 */
public class ExpressionEvaluator {

	/**
	 * @return true when the two values are equal (two null values are equal)
	 *
	 * @param value1 the first value in its internal form (null: a null value)
	 * @param raw1 the first value as it was stored, used when value1 is null and the field is not null
	 * @param type1 the type of the first value
	 * @param value2 the second value in its internal form (null: a null value)
	 * @param raw2 the second value as it was stored
	 * @param type2 the type of the second value
	 */
	public static boolean evaluate(String value1, String raw1, DataType type1, String value2, String raw2,
			DataType type2) {
		ExpressionNode first = new ExpressionNode(type1, value1 == null, value1);
		ExpressionNode second = new ExpressionNode(type2, value2 == null, value2);
		try {
			return ExpressionComparer.compare(first, second, false) == 0;
		} catch (ExpTypeException e) {
			// values of different families: compare their stored forms
			String s1 = value1 != null ? value1 : raw1;
			String s2 = value2 != null ? value2 : raw2;
			return s1 == null ? s2 == null : s1.equals(s2);
		}
	}
}
