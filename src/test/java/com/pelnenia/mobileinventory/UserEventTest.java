package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.core.CoreApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A user event raised with arguments (CoreApplication.invokeUserEvent) runs its handler with them (src/test/resources/handlers). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserEventTest {

	private ProgramDriver program;

	@Before
	public void start() throws Exception {
		program = new ProgramDriver("src/test/resources/handlers", 20);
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
