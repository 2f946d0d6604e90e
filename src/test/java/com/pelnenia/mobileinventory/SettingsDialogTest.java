/*
 * Checks DevActivity's settings dialog for the execution properties URL. Saving an empty URL
 * closes the dialog and a new one with the same title appears, while saving the stub server's URL
 * leads to the program's form. The looper is paused, so every step is advanced by idling through
 * the ProgramDriver rule, which serves the files under stubs/appserver.
 */
package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MyForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings dialog: DevActivity starts without execution properties and asks for their URL; an empty URL
 * asks again, a good one starts the program.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsDialogTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver");

	@Test
	public void anEmptyUrlAsksAgainAndAGoodOneStartsTheProgram() throws Exception {
		Robolectric.buildActivity(DevActivity.class).setup();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no settings dialog", first);

		save(first, "");
		// The second dialog is posted rather than shown at once, so the test polls up to 10
		// seconds for the latest dialog to differ from the first.
		program.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 10000);
		AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame("the dialog was not shown again", first, second);
		assertEquals("Execution properties URL", String.valueOf(shadowOf(second).getTitle()));

		save(second, program.server.getExecutionPropertiesUrl());
		// Returns once a form has children, which here means the server's startup form was built.
		MyForm form = program.waitForForm(f -> f.getChildCount() > 0);
		assertEquals("Items in stock", ProgramDriver.find(form, MgLabel.class).getText().toString());
	}

	/**
	 * types the url in the dialog and saves it
	 */
	private void save(AlertDialog dialog, String url) {
		ProgramDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText(url);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the looper paused, the click's work runs only when idled, after which the dialog
		// must be closed.
		program.idle();
		assertFalse(dialog.isShowing());
	}
}
