package com.torrazo.richclient.exp;

import static com.torrazo.richclient.exp.SegmentFlagSwitchMap.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The rules of the evaluator's operators, run as the callers run them: evaluate(code, type, task). */
@RunWith(RobolectricTestRunner.class)
public class OperatorRulesTest {

	/**
	 * Each expression starts from a new ExpCode, so no codes carry over from one assertion to the
	 * next.
	 */
	private static ExpCode x() {
		return new ExpCode();
	}

	private static ExpressionNode eval(ExpCode code) {
		// No expected result type and no task are given, because these expressions read only their
		// own literal operands.
		return SegmentFlagSwitchMap.evaluate(code.code(), DataType.NONE, null);
	}

	private static String text(ExpCode code) {
		ExpressionNode node = eval(code);
		// Asserts non-null first, so a null result fails with a message instead of at getString.
		assertFalse("null result", node.isNull());
		return node.getString();
	}

	private static BigDecimal num(ExpCode code) {
		ExpressionNode node = eval(code);
		assertFalse("null result", node.isNull());
		return node.getNumeric().toBigDecimal();
	}

	private static void assertNum(String expected, ExpCode code) {
		// Uses compareTo rather than equals so the scale doesn't matter: new
		// BigDecimal("1.50").equals(new BigDecimal("1.5")) is false.
		assertEquals(0, new BigDecimal(expected).compareTo(num(code)));
	}

	private static Boolean bool(ExpCode code) {
		ExpressionNode node = eval(code);
		// Three-valued on purpose. A null result gives null so the tests can assert that families
		// that can't be compared yield null, and a non-boolean result counts as false.
		return node.isNull() ? null : Boolean.valueOf(node.getType() == DataType.BOOLEAN && node.getBoolean());
	}

	private static int day(int y, int m, int d) {
		// Expected dates come from the runtime's own day numbering, not from hard-coded numbers.
		return GuiManager.toDateNumber(y, m, d);
	}

	/** Decimal arithmetic is exact (KeyBuilder values), division by zero gives 0, Fix cuts and Round rounds. */
	@Test
	public void arithmetic() {
		// 0.1 + 0.2 must be exactly 0.3; a double sum would give 0.30000000000000004.
		assertNum("0.3", x().op(OP_ADD).num("0.1").num("0.2"));
		assertNum("-1.25", x().op(OP_SUB).num("1.25").num("2.5"));
		assertNum("1522.756", x().op(OP_MUL).num("12.34").num("123.4"));
		assertNum("2.5", x().op(OP_DIV).num("10").num("4"));
		// Division by zero yields 0, not an error or a null.
		assertNum("0", x().op(OP_DIV).num("10").num("0"));
		assertNum("1.5", x().op(OP_MOD).num("7.5").num("3"));
		assertNum("-4", x().op(OP_NEG).num("4"));
		// Fix(123.459, 2, 2) keeps 2 whole digits and 2 decimals and cuts the rest: 23.45.
		assertNum("23.45", x().op(OP_FIX).num("123.459").num("2").num("2"));
		// Round(2.345, 3, 2) rounds the third decimal up: 2.35.
		assertNum("2.35", x().op(OP_ROUND).num("2.345").num("3").num("2"));
		assertNum("1024", x().op(OP_POWER).num("2").num("10"));
		// a value read back from its storage form keeps all its digits
		ExpressionNode sum = eval(x().op(OP_ADD).num("12345678.9012").num("0.0001"));
		// Round trip through getValue(): all 12 significant digits of 12345678.9013 must survive.
		assertEquals(0, new BigDecimal("12345678.9013").compareTo(
				new ExpressionNode(DataType.NUMERIC, false, sum.getValue()).getNumeric().toBigDecimal()));
	}

	/** String functions count from 1, clamp out of range positions and keep the text type. */
	@Test
	public void stringFunctions() {
		assertEquals("bcd", text(x().op(OP_MID).text("abcdef").num("2").num("3")));
		// Position 5 with length 10 is clamped to the end of "abcdef": "ef".
		assertEquals("ef", text(x().op(OP_MID).text("abcdef").num("5").num("10")));
		assertEquals("ab", text(x().op(OP_LEFT).text("abc").num("2")));
		assertEquals("abc", text(x().op(OP_RIGHT).text("abc").num("9")));
		assertEquals("a b", text(x().op(OP_TRIM).text("  a b  ")));
		assertEquals("ABC", text(x().op(OP_UPPER).text("aBc")));
		assertNum("3", x().op(OP_INSTR).text("abcabc").text("ca"));
		// InStr counts from 1 and gives 0 when the text is not found.
		assertNum("0", x().op(OP_INSTR).text("abc").text("x"));
		// Trailing blanks count toward the length: "abc " is 4.
		assertNum("4", x().op(OP_LEN).text("abc "));
		// Replaces 2 characters from position 2: a[bc]d becomes aXYd.
		assertEquals("aXYd", text(x().op(OP_REP).text("abcd").text("XY").num("2").num("2")));
		// Inserts the first 2 characters of "XYZ" before position 2: aXYbc.
		assertEquals("aXYbc", text(x().op(OP_INS).text("abc").text("XYZ").num("2").num("2")));
		assertEquals("ad", text(x().op(OP_DEL).text("abcd").num("2").num("2")));
		// Empty tokens count: "a,b,,c" has 4 tokens, so token 2 is "b".
		assertEquals("b", text(x().op(OP_STRTOKEN).text("a,b,,c").num("2").text(",")));
		assertNum("4", x().op(OP_STRTOKENCNT).text("a,b,,c").text(","));
		assertEquals("a-b-c", text(x().op(OP_REPSTR).text("a,b,c").text(",").text("-")));
		// Con converts 1.50 to text without its trailing zero: "1.5".
		assertEquals("x1.5y", text(x().op(OP_CON).text("x").op(OP_CON).num("1.50").text("y")));
		assertNum("12.5", x().op(OP_VAL).text(" 12.5").text(""));
	}

	/** Texts compare without trailing blanks, numbers and dates by value; values of different families
	 * cannot be compared (the expression gives a null value). */
	@Test
	public void comparisons() {
		assertTrue(bool(x().op(OP_EQ).text("ab  ").text("ab")));
		assertTrue(bool(x().op(OP_LT).text("ab").text("b")));
		// Numbers compare by value (2 < 10), whereas as texts "10" would sort before "2".
		assertTrue(bool(x().op(OP_LT).num("2").num("10")));
		// -1.5 and -1.50 are equal, so >= holds.
		assertTrue(bool(x().op(OP_GE).num("-1.5").num("-1.50")));
		assertTrue(bool(x().op(OP_GT).date(day(2024, 3, 1)).date(day(2024, 2, 29))));
		assertTrue(bool(x().op(OP_NE).bool(true).bool(false)));
		// Range includes its upper bound: 5 is within 1..5.
		assertTrue(bool(x().op(OP_RANGE).num("5").num("1").num("5")));
		// Min and Max take their operand count with the operator.
		assertNum("7", x().op(OP_MAX, 3).num("3").num("7").num("-1"));
		// Text against number gives null, not false.
		assertEquals(null, bool(x().op(OP_EQ).text("1").num("1")));
	}

	/** And, Or and If skip the operand they don't need: it is not evaluated (here it could not be),
	 * and the operands after it are still read in place. */
	@Test
	public void logicalShortCircuit() {
		// Evaluated alone below to show this operand really gives null. Since a null operand would
		// make And/Or null, a non-null result proves it was skipped.
		ExpCode bad = x().op(OP_EQ).text("a").num("1");
		assertFalse(bool(x().op(OP_AND).bool(false).op(OP_EQ).text("a").num("1")));
		assertTrue(bool(x().op(OP_OR).bool(true).op(OP_EQ).text("a").num("1")));
		assertEquals(null, bool(bad));
		// The false condition skips the then branch, and "no" must still be read right after the
		// skipped subtree.
		assertEquals("no", text(x().op(OP_IF).op(OP_AND).bool(true).bool(false)
				.op(OP_EQ).text("a").num("1").text("no")));
		// a skipped operand inside a larger expression: Con(If(Or(True, Not(True)), "y", Mid("nn", 1, 1)), "!")
		assertEquals("y!", text(x().op(OP_CON).op(OP_IF).op(OP_OR).bool(true).op(OP_NOT).bool(true)
				.text("y").op(OP_MID).text("nn").num("1").num("1").text("!")));
		// With a false first operand, Or evaluates its second.
		assertFalse(bool(x().op(OP_NOT).op(OP_OR).bool(false).bool(true)));
	}

	/** A null operand makes the result null (of the function's type), except for IsNull, =, <> and Min/Max;
	 * an If whose condition is null takes its else branch. */
	@Test
	public void nullPropagation() {
		ExpressionNode sum = eval(x().op(OP_ADD).num("1").op(OP_NULL_N));
		assertTrue(sum.isNull());
		// A null result keeps its function's type: NUMERIC for Add, ALPHA for Con.
		assertEquals(DataType.NUMERIC, sum.getType());
		ExpressionNode con = eval(x().op(OP_CON).text("a").op(OP_NULL_A));
		assertTrue(con.isNull());
		assertEquals(DataType.ALPHA, con.getType());
		assertEquals(null, bool(x().op(OP_LT).num("1").op(OP_NULL_N)));
		assertTrue(bool(x().op(OP_ISNULL).op(OP_NULL)));
		// An empty text is a value, not null.
		assertFalse(bool(x().op(OP_ISNULL).text("")));
		// Two nulls are equal, while "" and null are not, and 0 <> null holds.
		assertTrue(bool(x().op(OP_EQ).op(OP_NULL_A).op(OP_NULL_A)));
		assertFalse(bool(x().op(OP_EQ).text("").op(OP_NULL_A)));
		assertTrue(bool(x().op(OP_NE).num("0").op(OP_NULL_N)));
		// Min ignores the null operand: min(3, 1) = 1.
		assertNum("1", x().op(OP_MIN, 3).op(OP_NULL_N).num("3").num("1"));
		// A null condition counts as not true, so the else branch is taken.
		assertEquals("else", text(x().op(OP_IF).op(OP_NULL_B).text("then").text("else")));
	}

	/** Dates are day numbers and times seconds: AddDate keeps the day within the month, AddTime wraps
	 * at midnight, the parts and the texts of a date agree with the calendar. */
	@Test
	public void dateAndTimeArithmetic() {
		int leapDay = day(2024, 2, 29);
		// Jan 31 + 1 month clamps to the last day of February: Feb 29 in the leap year 2024.
		assertNum(String.valueOf(leapDay), x().op(OP_ADDDATE).date(day(2024, 1, 31)).num("0").num("1").num("0"));
		// Feb 29 2024 + 1 year clamps to Feb 28 2025.
		assertNum(String.valueOf(day(2025, 2, 28)), x().op(OP_ADDDATE).date(leapDay).num("1").num("0").num("0"));
		// Adding a number to a date adds days.
		assertNum(String.valueOf(day(2024, 3, 1)), x().op(OP_ADD).date(leapDay).num("1"));
		// 2024 is a leap year, so Jan 1 2024 to Jan 1 2025 is 366 days.
		assertNum("366", x().op(OP_SUB).date(day(2025, 1, 1)).date(day(2024, 1, 1)));
		assertNum(String.valueOf(day(2023, 2, 28)), x().op(OP_EOM).date(day(2023, 2, 10)));
		assertNum(String.valueOf(day(2024, 1, 1)), x().op(OP_BOY).date(day(2024, 7, 4)));
		assertNum("2024", x().op(OP_YEAR).date(leapDay));
		assertNum("2", x().op(OP_MONTH).date(leapDay));
		assertNum("29", x().op(OP_DAY).date(leapDay));
		assertEquals("Thursday", text(x().op(OP_CDOW).date(leapDay)));
		// Thursday is 5, so weeks count from Sunday = 1.
		assertNum("5", x().op(OP_DOW).date(leapDay));
		assertEquals("29/02/2024", text(x().op(OP_DSTR).date(leapDay).text("DD/MM/YYYY")));
		assertNum(String.valueOf(leapDay), x().op(OP_DVAL).text("29/02/2024").text("DD/MM/YYYY"));
		// 23:30:00 + 1 hour 45 minutes = 01:15:00
		ExpressionNode t = eval(x().op(OP_ADDTIME).time(23 * 3600 + 1800).num("1").num("45").num("0"));
		assertEquals(DataType.TIME, t.getType());
		// 4500 = 1 * 3600 + 15 * 60, i.e. 01:15:00.
		assertEquals(4500, t.getNumeric().toInt());
		assertNum("1", x().op(OP_HOUR).time(4500));
		assertNum("15", x().op(OP_MINUTE).time(4500));
		assertEquals("01:15:00", text(x().op(OP_TSTR).time(4500).text("HH:MM:SS")));
	}
}
