package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torrazo.controls.TableAdapter;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * An offline table with more rows than a chunk (stubs/appserver-offline: the table shows 4 rows): the start reads
 * whole chunks, not the table; each time the table is scrolled to its end the next chunk comes from SQLite, until all
 * the rows are in the view, in key order, with their values.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalChunksTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void scrollingAnOfflineTableToItsEndReadsItsNextRowsFromSQLite() throws Exception {
		int rows = 23; // inserted against the key order
		// Item001=7 up to Item023=161: quantity is the row number times 7.
		Task stock = program.startStock(1, ProgramDriver.numberedRows("Item", rows, 7));
		ClientDataView view = stock.getDataView();
		int chunk = stock.getDataAccessRouter().getLocalAccess().getChunkSize();
		// The condition never holds, so this is a fixed 2 s wait for the table to show.
		program.waitUntil(() -> false, 2000); // the table is shown (and asks for rows while its last one shows)
		// Records arrive one by one, so a whole number of chunks means the last chunk is complete.
		program.waitUntil(() -> view.getRecordCount() % chunk == 0, 5000);

		// the start read whole chunks, the first rows of the table in key order, not all of them
		int count = view.getRecordCount();
		// Whole chunks, some but not all of the 23 rows.
		assertTrue(count + " records, chunks of " + chunk, count % chunk == 0 && count > 0 && count < rows);
		assertEquals(expected(count), shown(stock));
		ClientRecord current = view.getCurrentRecord();

		// scrolled to its end, the table asks for more records: one more chunk each time, until the last row
		ListView list = ProgramDriver.find(program.window.getForm(), ListView.class);
		while (!view.includesLast()) {
			((TableAdapter) list.getAdapter()).loadMoreIfAtEdge(list.getAdapter().getCount() - 1);
			// The last chunk may be short: with 23 rows and chunks of 10, the counts run 20 then
			// 23.
			int next = Math.min(count + chunk, rows); // the records come one by one: the chunk is in when they all are
			program.waitUntil(() -> view.getRecordCount() == next && (next < rows || view.includesLast()), 10000);
			count = view.getRecordCount();
			assertEquals(next, count);
		}
		assertEquals(expected(rows), shown(stock));
		// Loading more must leave the current record where it was.
		program.waitUntil(() -> view.getCurrentRecord() == current, 5000);
		assertEquals(current, view.getCurrentRecord());
	}

	/** the rows of the table, in key order: name=quantity */
	private static String expected(int count) {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= count; i++)
			rows.append(String.format("Item%03d=%d ", i, i * 7));
		return rows.toString();
	}

	private static String shown(Task task) {
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < task.getDataView().getRecordCount(); r++)
			rows.append(task.getDataView().getRecordAt(r).getString(0, false).trim()).append('=')
					.append(new KeyBuilder(task.getDataView().getRecordAt(r).getString(1, false)).toInt()).append(' ');
		return rows.toString();
	}
}
