package com.torrazo.richclient.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.ServerResponseTest;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The commands of the server's responses: parsed by ServerCommandParser, run by the command queue. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest {

	/**
	 * Holds the value and type of the last call to the setter.
	 */
	private final Object[] result = new Object[2];
	private final ValueSetter setter = new ValueSetter() {
		@Override
		public void handle(String value, DataType type) {
			result[0] = value;
			result[1] = type;
		}
	};

	@After
	public void tearDown() {
		TaskManager.reset();
		ClientApp.clearInstance();
	}

	private void respond(String commands) {
		ClientApp.getInstance().runTask(commands, 0, new TaskEventListener(), setter);
	}

	/** the value of a result command goes to the caller that waits for it */
	@Test
	public void resultCommandHandsItsValueToTheCaller() {
		// values travel escaped by the wire format (a backslash and q for a quote, l for "<" ...)
		respond("<command type=\"result\" attr=\"A\" val=\"" + XmlParser.escape("Tom & \"Jerry\" <3>") + "\"/>");
		// XmlParser.escape on the way in, so this checks that the client restores the text
		// exactly.
		assertEquals("Tom & \"Jerry\" <3>", result[0]);
		assertEquals(DataType.ALPHA, result[1]);

		// null="1" gives a null value with type NONE rather than an empty string.
		respond("<command type=\"result\" attr=\"N\" null=\"1\"/>");
		assertNull(result[0]);
		assertEquals(DataType.NONE, result[1]);
	}

	/** result commands after a modal openurl (a pending command) are handled before it, in the server's order: the last value is the caller's */
	@Test
	public void resultsAfterPendingCommandKeepTheServersOrder() {
		// Task 2 must exist before anything can name it as callingtask.
		ServerResponseTest.load(ServerResponseTest.TASKS);
		respond("<command type=\"openurl\" callingtask=\"2\" modal=\"1\"/><taskxml><task taskid=\"5\" tag=\"5\" mainprg=\"0\" name=\"Details\">"
				+ "<dvheader><fldh type=\"A\" size=\"10\" var_name=\"Note\"/></dvheader></task>"
				+ "<dataview taskid=\"5\" curr=\"1\"><rec id=\"1\" flags=\"00\" val=\"0004Oily\"/></dataview></taskxml>"
				+ "<command type=\"result\" attr=\"A\" val=\"first\"/><command type=\"result\" attr=\"A\" val=\"second\"/>");
		// "first" here would mean the results ran out of the server's order.
		assertEquals("second", result[0]);
	}

	/** a verify command shown in the status line of its task; an abort command stops its task (it leaves the tasks) */
	@Test
	public void verifyAndAbort() {
		Task items = ServerResponseTest.load(ServerResponseTest.TASKS);
		// Pending work is set so the effect of ack="1" can be seen.
		items.setPendingWork(PendingWorkState.TASKS_AND_COMMANDS);
		respond("<command type=\"verify\" taskid=\"2\" display=\"S\" text=\"Out of stock\" ack=\"1\"/>");
		assertEquals("Out of stock", ClientApp.getInstance().getMessage());
		assertEquals(PendingWorkState.NO_TASKS_OR_COMMANDS, items.getPendingWork());

		respond("<command type=\"abort\" taskid=\"2\"/>");
		assertTrue(items.isFinished());
		// An aborted task is also removed from the task manager.
		assertNull(TaskManager.getInstance().getTaskById("2"));
	}

	/** "type" must be the first attribute; an unknown type is an error */
	@Test
	public void unknownCommandIsRejected() {
		assertThrows(RuntimeException.class, () -> respond("<command type=\"xyzzy\" taskid=\"2\"/>"));
	}

	/** an abort command after a data view command of its task (which goes to the task's default data access) */
	@Test
	public void abortAfterDataviewCommand() {
		Task items = ServerResponseTest.load(ServerResponseTest.TASKS);
		// The data view command is queued first; the abort still finishes the task.
		respond("<command type=\"resetrange\" taskid=\"2\"/>");
		respond("<command type=\"abort\" taskid=\"2\"/>");
		assertTrue(items.isFinished());
	}

	/** an openurl command opens the task of its taskxml in a new filler, as a sub task of the calling task, and starts it */
	@Test
	public void openUrlRunsNewTask() {
		Task items = ServerResponseTest.load(ServerResponseTest.TASKS);
		respond("<command type=\"openurl\" callingtask=\"2\" modal=\"0\"/><taskxml><task taskid=\"5\" tag=\"5\" mainprg=\"0\" name=\"Details\">"
				+ "<dvheader><fldh type=\"A\" size=\"10\" var_name=\"Note\"/></dvheader></task>"
				+ "<dataview taskid=\"5\" curr=\"1\"><rec id=\"1\" flags=\"00\" val=\"0004Oily\"/></dataview></taskxml>");
		Task details = TaskManager.getInstance().getTaskById("5");
		assertSame(items, details.getParentTask());
		// Depth 1: the new filler is a child of filler 0, the filler of the loaded tasks.
		assertEquals(1, details.getDataFiller().getDepth());
		assertSame(TaskManager.getInstance().getDataFiller(0), details.getDataFiller().getParent());
		// The rec value "0004Oily" is a 4-digit hex length followed by the text, as rec() in
		// ClientDataViewTest builds it.
		assertEquals("Oily", details.getDataView().getCurrentRecord().getString(0, false));
		assertTrue(details.isStarted());
	}
}
