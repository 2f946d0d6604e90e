package com.torrazo.richclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.ServerResponseTest;
import com.torrazo.richclient.tasks.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Moving through the records of a task's data view. */
@RunWith(RobolectricTestRunner.class)
public class ClientDataViewTest {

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

		assertTrue(view.setCurrRecByIdx(Integer.MIN_VALUE, false, false, true, NO_LIMIT));
		assertEquals(1, view.getCurrentRecord().getId());
		assertEquals("Hammer", ((DataBuffer) view.getFieldsTable().getField(0)).getValue(false));
		assertTrue(view.setCurrRecByIdx(Integer.MAX_VALUE, false, false, true, NO_LIMIT));
		assertEquals(3, view.getCurrentRecord().getId());
		assertEquals(2, view.getCurrentRow());

		assertFalse(view.moveToRow(3, false, true, false, NO_LIMIT));
		assertFalse(view.moveToRow(-1, false, true, false, NO_LIMIT));
		assertEquals(3, view.getCurrentRecord().getId());

		assertTrue(view.moveToRow(2, false, true, false, 1));
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals(3, view.getPrevCurrRec().getId());

		view.getCurrentRecord().setFieldValue(0, "Drill", false);
		assertFalse(view.moveToRow(0, false, true, true, NO_LIMIT));
		assertEquals(2, view.getCurrentRecord().getId());

		view.moveToRow(2, false, true, false, NO_LIMIT);
		view.removeCurrentRecord();
		assertEquals(2, view.getRecordCount());
		assertEquals(2, view.getCurrentRecord().getId());
		assertEquals(1, view.getCurrentRow());
	}
}
