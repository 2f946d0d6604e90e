package com.torrazo.richclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.ServerResponseTest;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Moving through the records of a task's data view, sorting them, and what it sends the server. */
@RunWith(RobolectricTestRunner.class)
public class ClientDataViewTest {

	/**
	 * Passed as the last argument wherever a test does not bound the move.
	 */
	private static final int NO_LIMIT = Integer.MIN_VALUE;

	@After
	public void tearDown() {
		TaskManager.reset();
		ClientApp.clearInstance();
	}

	/** first/last, out of range rows, the limit, a changed record that must not be left, removing the last record */
	@Test
	public void recordNavigationStaysInBounds() {
		ClientDataView view = ServerResponseTest.load(ServerResponseTest.TASKS + ServerResponseTest.DATAVIEW).getDataView();

		// Extreme indexes are clamped to the first and last records rather than refused.
		assertTrue(view.setCurrRecByIdx(Integer.MIN_VALUE, false, false, true, NO_LIMIT));
		assertEquals(1, view.getCurrentRecord().getId());
		assertEquals("Hammer", ((DataBuffer) view.getFieldsTable().getField(0)).getValue(false));
		assertTrue(view.setCurrRecByIdx(Integer.MAX_VALUE, false, false, true, NO_LIMIT));
		assertEquals(3, view.getCurrentRecord().getId());
		// Rows count from 0: record 3 of three is row 2.
		assertEquals(2, view.getCurrentRow());

		// Only rows 0 to 2 exist; a refused move leaves the current record where it was.
		assertFalse(view.moveToRow(3, false, true, false, NO_LIMIT));
		assertFalse(view.moveToRow(-1, false, true, false, NO_LIMIT));
		assertEquals(3, view.getCurrentRecord().getId());

		// The record that was left is kept as the previous current record.
		assertTrue(view.moveToRow(2, false, true, false, 1));
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals(3, view.getPrevCurrRec().getId());

		view.getCurrentRecord().setFieldValue(0, "Drill", false);
		// With the record changed, a move whose fourth argument is true is refused.
		assertFalse(view.moveToRow(0, false, true, true, NO_LIMIT));
		assertEquals(2, view.getCurrentRecord().getId());

		view.moveToRow(2, false, true, false, NO_LIMIT);
		// Removing the last record makes the one before it current, at row 1.
		view.removeCurrentRecord();
		assertEquals(2, view.getRecordCount());
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals(1, view.getCurrentRow());
	}

	/** an empty data view from the server drops the records it had, and none stays current */
	@Test
	public void anEmptyDataViewDropsItsRecords() {
		ClientDataView view = ServerResponseTest.load(ServerResponseTest.TASKS + ServerResponseTest.DATAVIEW).getDataView();
		ServerResponseTest.load("<dataview taskid=\"2\" empty=\"1\"/>\n");
		assertEquals(0, view.getRecordCount());
		assertNull(view.getCurrentRecord());
	}

	/** a changed record is sent once; a deleted one is sent with mode d, a new one dropped before it was sent not at all */
	@Test
	public void changesAreSentOnce() {
		ClientDataView view = ServerResponseTest.load(ServerResponseTest.TASKS + ServerResponseTest.DATAVIEW).getDataView();
		view.getCurrentRecord().setFieldValue(0, "Drill", false);
		// Mode u for the updated record; a second call sends nothing because sent changes are
		// cleared.
		assertTrue(changes(view).startsWith("<rec id=\"2\" mode=\"u\""));
		assertEquals("", changes(view));

		view.removeCurrentRecord();
		// The new record gets id 4, the next after the three loaded.
		view.addRecord(true, true);
		assertEquals(4, view.getCurrentRecord().getId());
		view.removeCurrentRecord();
		String sent = changes(view);
		assertTrue(sent, sent.startsWith("<rec id=\"2\" mode=\"d\""));
		// Record 4 was added and removed between two sends, so the server never hears of it.
		assertFalse(sent, sent.contains("id=\"4\""));
		assertEquals("", changes(view));
	}

	/** numbers sort by their value (not by their storage text), text by its characters; the current record keeps its place */
	@Test
	public void sortOrdersByTheFieldsValues() {
		// The boolean field becomes a numeric Qty so sorting can be checked on numbers.
		String response = ServerResponseTest.TASKS.replace("<fldh type=\"B\" var_name=\"InStock\"/>", "<fldh type=\"N\" var_name=\"Qty\"/>")
				+ "<dataview taskid=\"2\" top=\"0\" curr=\"2\" complete=\"1\">\n" + rec(1, "Hammer", 9) + rec(2, "Anvil", 256) + rec(3, "Saw", 10)
				+ "</dataview>\n";
		ClientDataView view = ServerResponseTest.load(response).getDataView();
		view.sortBy(1, false);
		// By value 9 < 10 < 256, the order is Hammer, Saw, Anvil, that is ids 1 3 2.
		assertEquals("1 3 2", ids(view));
		// The current record (curr="2") follows its record to row 2.
		assertEquals(2, view.getCurrentRow());
		// A true second argument sorts descending: Saw, Hammer, Anvil.
		view.sortBy(0, true);
		assertEquals("3 1 2", ids(view));
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals(2, view.getCurrentRow());
	}

	private static String rec(int id, String name, int qty) {
		KeyBuilder value = new KeyBuilder();
		value.setValue(qty);
		String storage = value.toStorageString();
		// Each field is a 4-digit hex length followed by its text, e.g. "0006Hammer".
		return String.format("<rec id=\"%d\" flags=\"0000\" val=\"%04X%s%04X%s\"/>\n", id, name.length(), name, storage.length(), storage);
	}

	private static String ids(ClientDataView view) {
		String ids = "";
		for (int i = 0; i < view.getRecordCount(); i++)
			ids += (i > 0 ? " " : "") + view.getRecordByIndex(i).getId();
		return ids;
	}

	private static String changes(ClientDataView view) {
		StringBuilder sb = new StringBuilder();
		view.appendChanges(sb);
		return sb.toString();
	}
}
