package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.torrazo.controls.DelayedProgressDialog;
import com.torrazo.controls.MgButton;
import com.torrazo.core.CoreApplication;

import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The handlers of a program (src/test/resources/handlers): a push message, a scanned code and a user event
 * hand their arguments to the handler's parameter (the Note field) before its operation goes to the server;
 * a long request shows the wait dialog until its answer, whose message goes to the status line.
 */
/** A user event raised with arguments (CoreApplication.invokeUserEvent) runs its handler with them (src/test/resources/handlers). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserEventTest {

	private ProgramDriver program;

	@Before
	public void start() throws Exception {
		program = new ProgramDriver("src/test/resources/handlers");
		program.start();
	}

	@After
	public void stopServer() {
		program.server.stop();
	}

	@Test
	public void aUserEventRaisedWithArgumentsRunsItsHandler() throws Exception {
		CoreApplication.getInstance().invokeUserEvent("Recount", "Shelf 7");
		assertTrue(program.server.getReceivedCommands().toString(),
				program.waitUntil(() -> program.text(2).equals("2"), 10000));
		assertEquals("Shelf 7", program.text(1));
	}
}
