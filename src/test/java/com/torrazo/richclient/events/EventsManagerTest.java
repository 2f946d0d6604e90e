package com.torrazo.richclient.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.CommandQueue;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.tasks.ServerResponseTest;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.EventQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events posted to the events manager, their queue and the handlers that take them. */
@RunWith(RobolectricTestRunner.class)
public class EventsManagerTest {

	/**
	 * The operation id equals the handler id, so the queued commands show which handler ran.
	 */
	private static String handler(int id, String scope, String propagate, int code) {
		return "<handler id=\"" + id + "\" scope=\"" + scope + "\" propagate=\"" + propagate + "\"><event type=\"I\" code=\""
				+ code + "\"/><oper id=\"" + id + "\" type=\"12\"/></handler>";
	}

	/** main program 1 (a global handler), program 2 and its sub task 3 */
	private static final String TASKS = "<compmainprg val=\"1\"/>"
			+ "<task taskid=\"1\" tag=\"1\" mainprg=\"1\" name=\"Main\"><eventhandlers>" + handler(10, "G", "N", 302)
			+ "</eventhandlers></task>"
			+ "<task taskid=\"2\" tag=\"2\" mainprg=\"0\" name=\"Items\"><eventhandlers>" + handler(20, "S", "N", 300)
			+ handler(21, "T", "N", 301) + handler(22, "S", "N", 1003) + handler(23, "S", "Y", 268) + "</eventhandlers>"
			+ "<task taskid=\"3\" tag=\"3\" mainprg=\"0\" name=\"Sub\"><eventhandlers>" + handler(30, "T", "Y", 268)
			+ handler(31, "T", "N", 269) + "</eventhandlers></task></task>";

	@After
	public void tearDown() {
		TaskManager.reset();
		ClientApp.clearInstance();
	}

	private static Task load() {
		ClientApp.getInstance().runTask(TASKS, 0, new TaskEventListener(), null);
		// the task runner marks the filler loaded before the events of its tasks are handled
		TaskManager.getInstance().getDataFiller(0).markLoaded();
		return TaskManager.getInstance().getTaskById("3");
	}

	/** the operations of the handlers run in order; each leaves its command for the server */
	@Test
	public void postedEventRunsItsTaskHandlers() {
		Task sub = load();
		EventsManager events = ClientApp.getInstance().getEventsManager();
		// Two events are queued before any are processed, so their handlers run in posting order.
		events.addInternalEvent(sub, 268);
		events.addInternalEvent(sub, 269);
		events.processEvents();

		CommandQueue pending = sub.getDataFiller().getPendingCommands();
		// 268 runs handlers 30 and 23 (30 propagates), and 269 runs only 31: three commands in
		// all.
		assertEquals(3, pending.size());
		// 268: the sub task's handler propagates to the parent's one; 269: the sub task's only
		assertEquals(30, ((ExecOperCommand) pending.get(0)).getOperation().getId());
		assertEquals(23, ((ExecOperCommand) pending.get(1)).getOperation().getId());
		assertEquals(31, ((ExecOperCommand) pending.get(2)).getOperation().getId());
	}

	private static Event find(Task task, int code) {
		Event2 event = new Event2(task, false);
		event.setInternalEvent(code);
		EventHandlerPosition position = new EventHandlerPosition();
		position.start(event);
		return position.getNext();
	}

	/** scope T: own task only; S: also its sub tasks; G (main program): every task; task/record prefix and suffix: own task only */
	@Test
	public void handlerScopes() {
		Task sub = load();
		Task items = TaskManager.getInstance().getTaskById("2");
		assertSame(items, sub.getParentTask());

		// Scope S on the parent reaches the sub task; scope T at 301 does not.
		assertEquals(20, find(sub, 300).getId());
		assertNull(find(sub, 301));
		assertEquals(21, find(items, 301).getId());
		// The main program's G handler answers from any task, including itself.
		assertEquals(10, find(sub, 302).getId());
		assertEquals(10, find(TaskManager.getInstance().getTaskById("1"), 302).getId());
		// Although its handler has scope S, 1003 is found only from the task that owns it.
		assertNull(find(sub, 1003));
		assertEquals(22, find(items, 1003).getId());
		assertNull(find(sub, 999));
	}

	/** high priority before low (the server's), immediate first within a priority, else first come first served */
	@Test
	public void queueOrder() {
		Task sub = load();
		EventsManager events = ClientApp.getInstance().getEventsManager();
		Event2 tail = new Event2(sub, false), first = new Event2(sub, false), second = new Event2(sub, false),
				urgent = new Event2(sub, false);
		// Queued first through addToTail, yet dequeued last.
		events.addToTail(tail);
		events.addEvent(first);
		events.addEvent(second);
		// The immediate flag puts urgent ahead of first and second.
		events.addEvent(urgent, true);

		EventQueue queue = events.getQueue();
		assertSame(urgent, queue.dequeue());
		assertSame(first, queue.dequeue());
		assertSame(second, queue.dequeue());
		assertSame(tail, queue.dequeue());
		// An empty queue gives null rather than throwing.
		assertNull(queue.dequeue());
	}

	/** a handler with a control name takes the events of that control only, before the task's handlers */
	@Test
	public void controlHandlers() {
		// Both handlers take 268; 41 is tied to txtName.
		String tasks = ServerResponseTest.TASKS.replace("</form>\n</task>", "</form>\n<eventhandlers>" + handler(40, "T", "N", 268)
				+ handler(41, "T", "N", 268).replace("<handler ", "<handler ctrl=\"txtName\" ") + "</eventhandlers></task>");
		Task items = ServerResponseTest.load(tasks);
		ComboRichEditor text = (ComboRichEditor) items.getForm().findControl("txtName");
		ComboRichEditor label = (ComboRichEditor) items.getForm().findControl("lblTitle");

		Event2 event = new Event2(text);
		event.setInternalEvent(268);
		EventHandlerPosition position = new EventHandlerPosition();
		position.start(event);
		// The control's own handler comes before the task's.
		assertEquals(41, position.getNext().getId());
		assertEquals(40, position.getNext().getId());

		event = new Event2(label);
		event.setInternalEvent(268);
		// start resets the position, so it can be reused for a new event.
		position.start(event);
		assertEquals(40, position.getNext().getId());
		// Handler 41 is not offered to lblTitle.
		assertNull(position.getNext());
	}
}
