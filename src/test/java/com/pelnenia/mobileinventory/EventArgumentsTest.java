package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrazo.core.CoreApplication;

import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

/**
 * Event arguments (src/test/resources/handlers): the text of a push message and a scanned code go to the parameter
 * of the handler of the external event (the Note field) before its operation goes to the server with the record.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventArgumentsTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/handlers", 20);

	@Before
	public void start() throws Exception {
		program.start();
	}

	@Test
	public void aPushMessageAndAScannedCodeReachTheirHandlerAndTheServer() throws Exception {
		Intent message = new Intent().putExtra("message", "Shelf 4 is empty");
		// A plain intent with the message extra stands in for a push.
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
		// Sending the notification's content intent plays the user's tap, which passes the message
		// on.
		Shadows.shadowOf((android.app.NotificationManager) CoreApplication.getInstance()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
		// the answer carries the server's record back: the note is the one the server got with the operation
		assertTrue(program.server.getReceivedCommands().toString(),
				program.waitUntil(() -> program.text(2).equals("1"), 10000));
		// Exactly one operation: the message raised the handler once.
		assertEquals(1, program.received("type=\"execoper\" taskid=\"2\" handlerid=\"1\""));
		// The handler's parameter holds the text with a prefix naming its source.
		assertEquals("GCM-message:Shelf 4 is empty", program.text(1));

		// The scanner activity is built with its result already in the extras, as after a scan.
		Robolectric.buildActivity(ZBarActivity.class, new Intent().putExtra(ImageScanner.EXTRA_DATA, "4006381333931")
				.putExtra(ImageScanner.EXTRA_TYPE, Symbol.EAN13)).setup();
		// A second operation of handler 1 and the ZBar prefix show the scan arrived, not the
		// earlier message.
		assertTrue(program.waitUntil(() -> program.received("handlerid=\"1\"") == 2 && program.text(1).startsWith("ZBar"), 10000));
		assertEquals("ZBar-result:EAN13:4006381333931", program.text(1));
	}
}
