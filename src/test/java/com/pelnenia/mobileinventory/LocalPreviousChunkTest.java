package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ServerToClient.AddRangeCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.LocateMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * An offline table of many chunks (stubs/appserver-offline: the table shows 4 rows) located far into its rows holds the
 * rows from the located one on; the move to the first row reads the rows before it from SQLite, backward, and the view
 * then holds the table from its first row, in key order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalPreviousChunkTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void theMoveToTheFirstRowReadsTheRowsBeforeTheLocatedOneFromSQLite() throws Exception {
		int rows = 19; // inserted against the key order
		// 19 rows named Item001 to Item019, each with a quantity of 7 times its number, so Item014
		// holds 98
		Task stock = program.startStock(1, ProgramDriver.numberedRows("Item", rows, 7));
		ClientDataView view = stock.getDataView();
		// a fixed wait; the condition never holds
		program.waitUntil(() -> false, 2000); // the table is shown

		// the server's addlocate on the name, then the view refresh with the task's locate: the view starts at Item014
		AddRangeCommand locate = new AddRangeCommand();
		locate.handleKeyValue("taskid", stock.getTaskId());
		locate.handleKeyValue("fieldindex", "1");
		locate.handleKeyValue("min", "Item014");
		locate.handleResponse(null);
		// the refresh takes its mode 0-based, one less than the LocateMode code, as a numeric
		// storage string
		raise(stock, EventsManager.VIEW_REFRESH, storage(LocateMode.USE_TASK_LOCATE.getCode() - 1));
		program.waitUntil(() -> "Item014".equals(name(view, 0)) && "Item014".equals(current(view)), 10000);
		program.waitUntil(() -> false, 300);
		// how many records the view holds from Item014 on depends on its chunk, so the expected
		// rows come from it: with 6 held, Item014 to Item019
		int held = view.getRecordCount();
		assertEquals(expected(14, 13 + held), shown(view));

		// the move to the first row: the chunks before it come, the view starts at the table's first row
		raise(stock, 72, null);
		program.waitUntil(() -> "Item001".equals(current(view)) && !ClientApp.getInstance().getEventsManager().hasEvents(), 10000);
		program.waitUntil(() -> false, 300);
		// at least the 13 rows before Item014 as well as those held from it
		assertTrue(view.getRecordCount() + " records", view.getRecordCount() >= 13 + held);
		// from Item001 on without a gap or a repeat, so the chunks read backward come in key order
		assertEquals(expected(1, view.getRecordCount()), shown(view));
		assertEquals("Item001", current(view));
	}

	private static void raise(Task task, int code, String argument) {
		Event2 event = new Event2(task, true);
		event.setInternalEvent(code);
		// without an argument the event is raised with none set
		if (argument != null) {
			Argument mode = new Argument();
			mode.parseOptions("-N" + argument);
			event.setArguments(new ExpressionList(mode));
		}
		ClientApp.getInstance().getEventsManager().addEvent(event);
	}

	private static String storage(int number) {
		KeyBuilder value = new KeyBuilder();
		value.setValue(number);
		return value.toStorageString();
	}

	private static String name(ClientDataView view, int row) {
		// null past the last record, so polls can run before the records arrive
		return row < view.getRecordCount() ? view.getRecordAt(row).getString(0, false).trim() : null;
	}

	private static String current(ClientDataView view) {
		return view.getCurrentRecord() == null ? null : view.getCurrentRecord().getString(0, false).trim();
	}

	/** the rows of the table from one to another, in key order: name=quantity */
	private static String expected(int from, int to) {
		StringBuilder rows = new StringBuilder();
		for (int i = from; i <= to; i++)
			rows.append(String.format("Item%03d=%d ", i, i * 7));
		return rows.toString();
	}

	private static String shown(ClientDataView view) {
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < view.getRecordCount(); r++)
			rows.append(name(view, r)).append('=').append(new KeyBuilder(view.getRecordAt(r).getString(1, false)).toInt()).append(' ');
		return rows.toString();
	}
}
