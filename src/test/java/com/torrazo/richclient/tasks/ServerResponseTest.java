/*
 * Feeds canned server responses through ClientApp.runTask and checks what the parsing builds: the
 * task list held by data filler 0, the Items task's form and controls, its data view's field
 * headers and records, and the events a response queues. Each test goes through load, which runs a
 * response and looks up task "2" in TaskManager. tearDown resets TaskManager and clears the
 * ClientApp instance, so tasks and queued events from one test are not found by the next.
 */
package com.torrazo.richclient.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.events.Event2;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.util.Priority;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's responses, parsed by MgDataFiller into tasks, forms, fields and records. */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseTest {

	/** the tasks of stubs/appserver/startup.xml, shortened */
	public static final String TASKS = "<ContextID>77</ContextID>\n"
			+ "<env thousands=\",\" decimalseparator=\".\" date=\"/\" time=\":\" language=\"E\" component=\"0\" datemode=\"E\" century=\"1950\" idletime=\"0\" userName=\"demo\"/>\n"
			+ "<compmainprg val=\"1\"/>\n"
			+ "<task taskid=\"1\" tag=\"1\" mainprg=\"1\" name=\"Main Program\">\n</task>\n"
			+ "<task taskid=\"2\" tag=\"2\" mainprg=\"0\" name=\"Items\" mode=\"M\">\n"
			+ "<dvheader>\n<fldh type=\"A\" size=\"20\" var_name=\"Name\"/>\n<fldh type=\"B\" var_name=\"InStock\"/>\n</dvheader>\n"
			+ "<form id=\"1\" name=\"Items\">\n<prop id=\"24\" val=\"Mobile Inventory\"/>\n"
			+ "<control type=\"L\" name=\"lblTitle\">\n<prop id=\"24\" val=\"Items in stock\"/>\n</control>\n"
			+ "<control type=\"T\" name=\"txtName\" fieldidx=\"0\" picture=\"20\">\n</control>\n"
			+ "</form>\n</task>\n";

	/** three records (name, in stock), the second one current */
	public static final String DATAVIEW = "<dataview taskid=\"2\" top=\"0\" curr=\"2\" complete=\"1\">\n"
			+ "<rec id=\"1\" flags=\"0000\" val=\"0006Hammer00011\"/>\n"
			+ "<rec id=\"2\" flags=\"0000\" val=\"000FScrewdriver set00010\"/>\n"
			+ "<rec id=\"3\" flags=\"0000\" val=\"000CTape measure00011\"/>\n"
			+ "</dataview>\n";

	@After
	public void tearDown() {
		// Both are singletons; without this, task ids and filler 0 would still hold the previous
		// test's response.
		TaskManager.reset();
		ClientApp.clearInstance();
	}

	/**
	 * Runs the response as filler 0 and returns task "2", the Items task of TASKS; if parsing
	 * never reached that task the lookup finds nothing.
	 */
	public static Task load(String response) {
		ClientApp.getInstance().runTask(response, 0, new TaskEventListener(), null);
		return TaskManager.getInstance().getTaskById("2");
	}

	@Test
	public void responseBecomesTasksWithFormFieldsAndRecords() {
		Task items = load(TASKS + DATAVIEW);

		// Index 0 is the filler that load's runTask call used.
		MgDataFiller filler = TaskManager.getInstance().getDataFiller(0);
		// TASKS has two task elements; the one with mainprg="1" comes first.
		assertEquals(2, filler.getTaskCount());
		assertTrue(filler.getTask(0).isMainProg());
		assertSame(items, filler.getCurrentTask());
		assertEquals("Items", items.getTaskName());

		BaseForm form = items.getForm();
		// Property id 24 carries the title text both on the form and on a control.
		assertEquals("Mobile Inventory", form.getProperty(24).getValue());
		assertEquals("Items in stock", form.findControl("lblTitle").getProperty(24).getValue());
		// The control element's type "T" turns into the text control type.
		assertEquals(ControlType.CTRL_TYPE_TEXT, form.findControl("txtName").getType());

		ClientDataView view = items.getDataView();
		// One field per fldh element of the dvheader; index 1 is the second, InStock.
		assertEquals(2, view.getFieldsTable().getFieldCount());
		assertEquals("InStock", view.getFieldsTable().getField(1).getVarName());
		assertEquals(3, view.getRecordCount());
		// The dataview's curr="2" picks record id 2, the second of the three.
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals("Screwdriver set", view.getCurrentRecord().getString(0, false));
		assertEquals("1", view.getRecordByIndex(2).getString(1, false));
		// complete="1" marks the dataview as ending with the last record.
		assertTrue(view.includesLast());
	}

	/** a dataview of an unknown task is skipped; an unknown tag ends the parsing of the response */
	@Test
	public void unknownTaskAndUnknownTag() {
		// Task id 99 matches no parsed task, so the dataview is dropped; the bogus element then
		// stops parsing before task 3 is read.
		Task items = load(TASKS + DATAVIEW.replace("taskid=\"2\"", "taskid=\"99\"")
				+ "<bogus a=\"1\"/>\n<task taskid=\"3\" tag=\"3\" mainprg=\"0\" name=\"Late\">\n</task>\n");
		// The Items task gets no records because its dataview was the skipped one.
		assertEquals(0, items.getDataView().getRecordCount());
		assertNull(TaskManager.getInstance().getTaskById("3"));
	}

	/** the events of the eventsqueue element wait behind the events of the client */
	@Test
	public void serverEventsQueueAtTheTail() {
		// Only tasks this time, so task 2 exists with an empty data view.
		load(TASKS);
		// A client event is queued before the server's response arrives.
		Event2 clientEvent = new Event2(TaskManager.getInstance().getTaskById("2"), true);
		ClientApp.getInstance().getEventsManager().addEvent(clientEvent);
		// The same filler index 0 lets taskid="2" in the event resolve to the Items task loaded
		// above.
		ClientApp.getInstance().runTask("<eventsqueue><event type=\"I\" code=\"268\" taskid=\"2\"/></eventsqueue>", 0,
				new TaskEventListener(), null);

		// The queue is first in, first out, so the client event comes out ahead of the server's.
		assertSame(clientEvent, ClientApp.getInstance().getEventsManager().getQueue().dequeue());
		Event2 fromServer = (Event2) ClientApp.getInstance().getEventsManager().getQueue().dequeue();
		assertEquals(268, fromServer.getInternalCode());
		// Events from the eventsqueue element are queued at low priority and marked as coming from
		// the server.
		assertEquals(Priority.LOW, fromServer.getPriority());
		assertTrue(fromServer.isFromServer());
		// Exactly the two events were queued.
		assertFalse(ClientApp.getInstance().getEventsManager().hasEvents());
	}
}
