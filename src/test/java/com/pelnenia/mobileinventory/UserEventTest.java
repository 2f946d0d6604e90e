/*
 * Raises a user event with one argument through the application singleton once the driven program
 * has started. It then polls until the program's second text reads "2" and checks that the first
 * text holds the argument.
 */
package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.core.CoreApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A user event raised with arguments (CoreApplication.invokeUserEvent) runs its handler with them (src/test/resources/handlers). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserEventTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/handlers", 20);

	@Before
	public void start() throws Exception {
		program.start();
	}

	@Test
	public void aUserEventRaisedWithArgumentsRunsItsHandler() throws Exception {
		CoreApplication.getInstance().invokeUserEvent("Recount", "Shelf 7");
		// The server's received commands are the failure message, so a timeout shows what the
		// program did send.
		assertTrue(program.server.getReceivedCommands().toString(),
				program.waitUntil(() -> program.text(2).equals("2"), 10000));
		assertEquals("Shelf 7", program.text(1));
	}
}
