package com.torrazo.richclient.exp;

import static com.torrazo.richclient.exp.SegmentFlagSwitchMap.*;
import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelnenia.mobileinventory.MainActivity;
import com.pelnenia.mobileinventory.MainApplication;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** Calls out of an expression: the app's user functions and a static method by its ValueType signature. */
@RunWith(RobolectricTestRunner.class)
public class UserFunctionTest {

	private static ExpressionNode eval(ExpCode code) {
		// No expected result type and no task: the calls need no task context.
		return SegmentFlagSwitchMap.evaluate(code.code(), DataType.NONE, null);
	}

	/** getargs, as a user function or as the device property "device_udf|getargs", answers the
	 * arguments the app was launched with, through MainApplication; getpushid the push token. */
	@Test
	public void getargsReturnsLaunchArguments() {
		// getargs is answered through MainApplication, so the test requires Robolectric to have
		// built the app's own Application class.
		assertEquals(MainApplication.class, RuntimeEnvironment.getApplication().getClass());
		// A static field read at evaluation time, so it must be set before evaluating.
		MainActivity.intentArgs = "order=17&user=ana";
		ExpressionNode udf = eval(new ExpCode().udf("getargs"));
		assertEquals(DataType.ALPHA, udf.getType());
		assertEquals("order=17&user=ana", udf.getString());
		// "GetArgs" finds the same property as "getargs".
		assertEquals("order=17&user=ana", eval(new ExpCode().op(OP_ENV_GET).text("device_udf|GetArgs")).getString());
		// Compares with whatever token the test environment returns, not a fixed value.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), eval(new ExpCode().udf("getpushid")).getString());
	}

	/** A static method is found by its name and the argument types of its signature; its result
	 * comes back as the signature's last code says. */
	@Test
	public void staticMethodBySignature() {
		// The operand count includes the method name and the signature: 2 arguments + 2 = 4. The
		// signature has one code per argument plus a last one for the result.
		ExpressionNode max = eval(new ExpCode().op(OP_CALL_STATIC, 4).text("java.lang.Math.max").text("444")
				.num("3").num("7"));
		assertEquals(DataType.NUMERIC, max.getType());
		assertEquals(7, max.getNumeric().toInt());
		ExpressionNode root = eval(new ExpCode().op(OP_CALL_STATIC, 3).text("java.lang.Math.sqrt").text("88")
				.num("2.25"));
		// Compared by value, since the result's scale isn't fixed.
		assertEquals(0, new BigDecimal("1.5").compareTo(root.getNumeric().toBigDecimal()));
		ExpressionNode hex = eval(new ExpCode().op(OP_CALL_STATIC, 3).text("java.lang.Integer.toHexString")
				.text("4A").num("255"));
		assertEquals("ff", hex.getString());
	}
}
