package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torrazo.controls.TableAdapter;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.tasks.Task;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An offline table with more rows than a page of its lines (stubs/appserver-offline): scrolled to its end, the table
 * reads the rest of the rows, and the lines that come into view show their records' values, not blank lines (the
 * lines have no height here: all of them are in view at once, past the page of lines the form fills first).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TableScrollTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void theLinesScrolledIntoViewShowTheirRecords() throws Exception {
		int rows = 70; // more than a page of lines, inserted against the key order
		Task stock = program.startStock(1, ProgramDriver.numberedRows("Part", rows, 3));
		ClientDataView view = stock.getDataView();
		// The condition is never true, so this only runs the paused looper for two seconds, long
		// enough for the table to be shown.
		program.waitUntil(() -> false, 2000); // the table is shown

		// scrolled to its end again and again, the table reads its rows until the last one
		ListView list = ProgramDriver.find(program.window.getForm(), ListView.class);
		// At most 40 rounds; the loop stops once the view includes the last record and holds all
		// 70 rows.
		for (int tries = 0; tries < 40 && !(view.includesLast() && view.getRecordCount() == rows); tries++) {
			// Selecting the last line does not read more rows on its own here, so the adapter's
			// edge check is also called for that line.
			list.setSelection(list.getAdapter().getCount() - 1);
			((TableAdapter) list.getAdapter()).loadMoreIfAtEdge(list.getAdapter().getCount() - 1); // its last line shows
			program.waitUntil(() -> false, 500);
		}
		assertEquals(rows, view.getRecordCount());
		list.setSelection(list.getAdapter().getCount() - 1); // the last lines come into view
		program.waitUntil(() -> expected(list).equals(program.lines()), 10000);
		// The lines in view must outnumber this page, so some of them were filled by the later
		// reads.
		int page = stock.getForm().getRowsInPage() + 2; // the lines the form fills at a time
		assertTrue(list.getChildCount() + " lines in view", list.getFirstVisiblePosition() + list.getChildCount() == rows
				&& list.getChildCount() > page);
		assertEquals(expected(list), program.lines());
	}

	/** the records of the lines in view, by their positions: name=quantity */
	private static List<String> expected(ListView list) {
		List<String> records = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Positions count from 0 and records from 1: position 0 is Part001=3, and position 69
			// is Part070=210.
			int record = list.getFirstVisiblePosition() + i + 1;
			records.add(String.format("Part%03d=%d", record, record * 3));
		}
		return records;
	}
}
