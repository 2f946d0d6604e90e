package com.torrazo.richclient.exp;

import static com.torrazo.richclient.exp.SegmentFlagSwitchMap.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeError;
import com.torrazo.richclient.local.data.view.RecordCompute.ExpressionCompute;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

/** Expressions the server sends with a task, evaluated by the task over its fields. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEvaluationTest {

	private static String exp(int id, ExpCode code) {
		// The code travels in Base64 within the exp element.
		return "<exp id=\"" + id + "\" val=\"" + Base64.getEncoder().encodeToString(code.bytes()) + "\"/>";
	}

	/** a task with the fields NAME (alpha) and QTY (numeric) and the expressions
	 * 1: If(QTY > 10, Trim(NAME), "few") and 2: QTY <= 10 */
	private static Task loadTask(String name, int qty) {
		// Prefix order: If, its condition Gt(QTY, 10), then Trim(NAME), then the else text.
		ExpCode value = new ExpCode().op(OP_IF).op(OP_GT).var(0, 1).num("10").op(OP_TRIM).var(0, 0).text("few");
		ExpCode cond = new ExpCode().op(OP_LE).var(0, 1).num("10");
		XmlParser parser = ClientApp.getInstance().getParser();
		parser.setText("<task taskid=\"7\"><dvheader><fldh type=\"A\" size=\"10\" var_name=\"NAME\"/>"
				+ "<fldh type=\"N\" size=\"8\" var_name=\"QTY\"/></dvheader><exptable>" + exp(1, value) + exp(2, cond)
				+ "</exptable></task>");
		// fillData reads from the parser's position, so it is reset to the start.
		parser.setPosition(0);
		Task task = new Task();
		task.fillData(null, null);
		// A numeric field holds the KeyBuilder storage string, not decimal text.
		KeyBuilder number = new KeyBuilder();
		number.setValue(qty);
		((DataBuffer) task.getField(0, 0)).setValue(name, false, false, false, false);
		((DataBuffer) task.getField(0, 1)).setValue(number.toStorageString(), false, false, false, false);
		return task;
	}

	/** The task evaluates an expression of its table over the fields' values, as a value and as a condition. */
	@Test
	public void taskEvaluatesServerExpression() {
		// Since QTY 12 > 10, expression 1 gives Trim(NAME) = "bolts", and QTY <= 10 is false.
		Task task = loadTask("  bolts   ", 12);
		Holder result = new Holder(null);
		assertTrue(task.evaluateExpression(1, result));
		assertEquals("bolts", result.value);
		CndExpression few = new CndExpression(true);
		few.parse(task, "2");
		assertFalse(few.evaluate());
	}

	/** With an environment that is not "lowHigh" the server writes the numbers of the code high byte first. */
	@Test
	public void highByteFirstEnvironment() {
		XmlParser parser = ClientApp.getInstance().getParser();
		// lowhigh="0" makes the evaluator read numbers high byte first, matching ExpCode(true).
		parser.setText("<env lowhigh=\"0\"/>");
		parser.setPosition(0);
		ClientApp.getInstance().getEnvironment().fillData();
		try {
			// Con(StrToken("a,\u00e9t\u00e9,c", 2, ","), Str(Max(3, 270), "3"))
			ExpCode code = new ExpCode(true).op(OP_CON).op(OP_STRTOKEN).text("a,\u00e9t\u00e9,c").num("2").text(",")
					.op(OP_STR).op(OP_MAX, 2).num("3").num("270").text("3");
			// Token 2 of "a,été,c" is "été"; Max(3, 270) = 270 printed with "3" gives "270".
			assertEquals("\u00e9t\u00e9270", SegmentFlagSwitchMap.evaluate(code.code(), DataType.NONE, null).getString());
		} finally {
			// In finally, so the high-byte environment never reaches another test.
			ClientApp.clearInstance();
		}
	}

	/** A record fails the task's range condition when the condition is false (Expression.isValid). */
	@Test
	public void rangeConditionRejectsRecord() {
		// QTY 12 fails QTY <= 10, so RANGE_FAILED; QTY 5 passes with NO_ERROR.
		Expression range = loadTask("nuts", 12).getExpression(2);
		assertEquals(ComputeError.RANGE_FAILED, new ExpressionCompute(range).evaluate(null, true, false, false).getError());
		range = loadTask("nuts", 5).getExpression(2);
		assertEquals(ComputeError.NO_ERROR, new ExpressionCompute(range).evaluate(null, true, false, false).getError());
	}
}
