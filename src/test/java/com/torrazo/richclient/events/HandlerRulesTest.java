package com.torrazo.richclient.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.EventBridge;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.tasks.TimerEventTask;
import com.torrazo.richclient.util.EventQueue;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the handlers rest on: parameters take the event's arguments, timer handlers are registered, timers stop with their filler. */
@RunWith(RobolectricTestRunner.class)
public class HandlerRulesTest {

	/**
	 * Handler 1 has two parameters, which 652 and 653 show are fields Note and Code; handler 3 is
	 * a timer of 5 seconds.
	 */
	private static final String TASKS = "<compmainprg val=\"1\"/><task taskid=\"1\" tag=\"1\" mainprg=\"1\" name=\"Main\"></task>"
			+ "<task taskid=\"2\" tag=\"2\" mainprg=\"0\" name=\"Notes\"><dvheader><fldh type=\"A\" size=\"30\" var_name=\"Note\"/>"
			+ "<fldh type=\"A\" size=\"30\" var_name=\"Code\"/></dvheader><eventhandlers>"
			+ "<handler id=\"1\" params=\"F:0,0$F:0,1\"><event type=\"I\" code=\"377\"/><oper id=\"1\" type=\"1\"/></handler>"
			+ "<handler id=\"2\"><event type=\"I\" code=\"378\"/><oper id=\"2\" type=\"1\"/></handler>"
			+ "<handler id=\"3\"><event type=\"T\" seconds=\"5\"/><oper id=\"3\" type=\"1\"/></handler>"
			+ "</eventhandlers></task><dataview taskid=\"2\" top=\"0\" curr=\"1\" complete=\"1\">"
			+ "<rec id=\"1\" flags=\"00\" val=\"0003old0003old\"/></dataview>";

	@After
	public void tearDown() {
		TaskManager.reset();
		ClientApp.clearInstance();
	}

	private static Task load() {
		ClientApp.getInstance().runTask(TASKS, 0, new TaskEventListener(), null);
		return TaskManager.getInstance().getTaskById("2");
	}

	private static void raise(Task task, int code, ExpressionNode... args) {
		Event2 event = new Event2(task, false);
		event.setInternalEvent(code);
		event.setArguments(new ExpressionList(args));
		ClientApp.getInstance().getEventsManager().addEvent(event);
		ClientApp.getInstance().getEventsManager().processEvents();
	}

	private static String field(Task task, int index) {
		return task.getDataView().getCurrentRecord().getString(index, false).trim();
	}

	/** the arguments go to the parameters in their order (a blob's text decoded); the changed record goes with the next request */
	@Test
	public void theParametersTakeTheEventsArguments() {
		Task notes = load();
		// The third argument has no parameter to go to.
		raise(notes, 377, new ExpressionNode(DataType.BLOB, false, BlobType.encode("GCM-message:hi", BlobType.UTF16_CODE)),
				new ExpressionNode(DataType.UNICODE, false, "4006381333931"), new ExpressionNode(DataType.UNICODE, false, "extra"));
		assertEquals("GCM-message:hi", field(notes, 0));
		assertEquals("4006381333931", field(notes, 1));
		StringBuilder request = new StringBuilder();
		notes.appendTo(request);
		// The record changed by the handler goes with the task's next request.
		assertTrue(request.toString(), request.toString().contains("4006381333931"));

		// a handler without parameters leaves the fields as they are
		raise(notes, 378, new ExpressionNode(DataType.UNICODE, false, "other"));
		assertEquals("GCM-message:hi", field(notes, 0));
	}

	/** only the timer handlers of a task are registered with its filler, under their seconds */
	@Test
	public void timerHandlersAreRegisteredUnderTheirSeconds() {
		Task notes = load();
		// Of the three handlers, only timer handler 3 is registered, under its 5 seconds.
		assertEquals(Arrays.asList(5), notes.getDataFiller().getEventQueue().getEventIds());
	}

	/** a timer that the GUI thread starts (FormOperation.START_TIMER) ticks until its filler's timers are stopped */
	@Test
	public void aTimerStopsWithItsFiller() throws Exception {
		new EventBridge(); // the ticks reach the events queue as ClientApp.start wires them
		MgDataFiller filler = load().getDataFiller();
		new TimerEventTask(filler, 100, true).start();
		EventQueue queue = ClientApp.getInstance().getEventsManager().getQueue();
		// Long enough for several ticks to reach the queue.
		Thread.sleep(350);
		assertFalse(queue.isEmpty());

		TimerEventTask.stopTimer(filler);
		Thread.sleep(150); // a tick under way
		while (!queue.isEmpty())
			queue.dequeue();
		// No new ticks after the stop and the drain show that the timer has stopped.
		Thread.sleep(350);
		assertTrue(queue.isEmpty());
	}
}
