package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.controls.MgButton;
import com.torrazo.core.EmptyWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A 1-second timer handler (src/test/resources/timers) runs its operation on the server again and again while its
 * task is open; the server's abort of the task (the answer to the button's operation) closes the task's window and
 * the timer stops with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimerTest {

	/**
	 * The timer handler's operation as the client sends it, for task 2 and handler 1.
	 */
	private static final String TICK = "type=\"execoper\" taskid=\"2\" handlerid=\"1\"";

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/timers", 20);

	@Before
	public void start() throws Exception {
		program.start();
	}

	@Test
	public void aTimerHandlerRunsWhileItsTaskIsOpenAndTheServersAbortClosesTheTask() throws Exception {
		// Three ticks within 10 seconds show that the timer repeats rather than firing once.
		assertTrue(program.server.getReceivedCommands().toString(), program.waitUntil(() -> program.received(TICK) >= 3, 10000));

		EmptyWindow window = program.window;
		ProgramDriver.find(window.getForm(), MgButton.class).performClick();
		assertTrue("the window stays open", program.waitUntil(window::isFinishing, 10000));
		// Counted once the window is finishing; the 2.5 seconds that follow cover more than two
		// timer periods and must add no tick.
		int ticks = program.received(TICK);
		program.waitUntil(() -> false, 2500);
		assertEquals(ticks, program.received(TICK));
	}
}
