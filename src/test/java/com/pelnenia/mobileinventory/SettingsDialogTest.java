package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgLabel;
import com.torrazo.core.EmptyWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The settings dialog: DevActivity starts without execution properties and asks for their URL; an empty URL
 * asks again, a good one starts the program.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsDialogTest {

	private AppServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver"));
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void anEmptyUrlAsksAgainAndAGoodOneStartsTheProgram() throws Exception {
		Robolectric.buildActivity(DevActivity.class).setup();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no settings dialog", first);

		save(first, "");
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && ShadowAlertDialog.getLatestAlertDialog() == first) {
			ProgramRun.idle();
			Thread.sleep(20);
		}
		AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame("the dialog was not shown again", first, second);
		assertEquals("Execution properties URL", String.valueOf(shadowOf(second).getTitle()));

		save(second, server.getExecutionPropertiesUrl());
		EmptyWindow window = ProgramRun.waitForForm(30000);
		assertNotNull("the program did not start", window);
		assertEquals("Items in stock", ProgramRun.find(window.getForm(), MgLabel.class).getText().toString());
	}

	/**
	 * types the url in the dialog and saves it
	 */
	private static void save(AlertDialog dialog, String url) {
		ProgramRun.find(dialog.getWindow().getDecorView(), EditText.class).setText(url);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProgramRun.idle();
		assertFalse(dialog.isShowing());
	}
}
