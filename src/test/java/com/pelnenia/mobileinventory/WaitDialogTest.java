/*
 * Clicks the first button on the started program's form under Robolectric's paused looper. It
 * waits for a DelayedProgressDialog to show, then for the answer's toast, then for that same
 * dialog to close.
 */
package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.torrazo.controls.DelayedProgressDialog;
import com.torrazo.controls.MgButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A long request shows the wait dialog until its answer, whose message goes to the status line (src/test/resources/handlers). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaitDialogTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/handlers", 20);

	@Before
	public void start() throws Exception {
		program.start();
	}

	@Test
	public void aLongRequestShowsTheWaitDialogUntilItsAnswerWhoseMessageGoesToTheStatusLine() throws Exception {
		ProgramDriver.find(program.window.getForm(), MgButton.class).performClick();
		// The latest dialog must be a DelayedProgressDialog and must be showing; any other dialog
		// keeps the poll waiting for up to ten seconds.
		assertTrue("no wait dialog", program.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DelayedProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertTrue(program.waitUntil(() -> "Shelf counted".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The dialog is taken after the toast appears, so it is the latest dialog at that moment.
		// The two-second wait below never fails by itself; only the assertFalse after it does.
		Dialog wait = ShadowDialog.getLatestDialog();
		program.waitUntil(() -> !wait.isShowing(), 2000);
		assertFalse(wait.isShowing());
	}
}
