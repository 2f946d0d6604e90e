package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ServerToClient.RangeCommand;
import com.torrazo.richclient.commands.ServerToClient.ResetUserRangeCommand;
import com.torrazo.richclient.commands.ServerToClient.SortCommand;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lines of the offline program's table (stubs/appserver-offline) follow its view: a range that narrows it and a
 * sort that reorders and widens it again, each with the refresh of the view, leave the table's lines showing the view's
 * records, in order, each box of a line the record's value.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalTableLinesTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void theTableLinesShowTheRecordsOfTheRefreshedLocalView() throws Exception {
		Task stock = program.startStock(5, "('Washers', 33), ('Clamps', 60), ('Anchors', 12), "
						+ "('Nuts', 25), ('Bolts', 45)");
		program.waitUntil(() -> lines().equals(records(stock)), 10000);
		assertEquals(records(stock), lines());

		// a range on the quantity (20 to 50) narrows the view: three lines, in NAME order
		RangeCommand range = new RangeCommand();
		range.handleKeyValue("taskid", stock.getTaskId());
		range.handleKeyValue("fieldindex", "2");
		range.handleKeyValue("min", storage(20));
		range.handleKeyValue("max", storage(50));
		range.handleResponse(null);
		refresh(stock, "Bolts=45", "Nuts=25", "Washers=33");

		// the range reset and a sort on the quantity, descending: the lines grow again, in the new order
		ResetUserRangeCommand reset = new ResetUserRangeCommand();
		reset.handleKeyValue("taskid", stock.getTaskId());
		reset.handleResponse(null);
		SortCommand sort = new SortCommand();
		sort.handleKeyValue("taskid", stock.getTaskId());
		sort.handleKeyValue("fieldid", "2");
		sort.handleKeyValue("dir", "0");
		sort.handleResponse(null);
		refresh(stock, "Clamps=60", "Bolts=45", "Washers=33", "Nuts=25", "Anchors=12");
	}

	/** the view refresh event; the view holds the first of the records, and the table's lines show them */
	private void refresh(Task task, String... view) throws InterruptedException {
		List<String> expected = Arrays.asList(view);
		Event2 event = new Event2(task, true);
		event.setInternalEvent(EventsManager.VIEW_REFRESH);
		ClientApp.getInstance().getEventsManager().addEvent(event);
		program.waitUntil(() -> records(task).size() > 0 && expected.subList(0, Math.min(view.length, records(task).size()))
				.equals(records(task)) && !ClientApp.getInstance().getEventsManager().hasEvents(), 10000);
		program.waitUntil(() -> false, 500); // the table is drawn
		List<String> records = records(task);
		assertEquals(expected.subList(0, Math.min(view.length, records.size())), records);
		assertEquals(records, lines());
	}

	private static String storage(int number) {
		KeyBuilder value = new KeyBuilder();
		value.setValue(number);
		return value.toStorageString();
	}

	private static List<String> records(Task task) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < task.getDataView().getRecordCount(); r++)
			rows.add(task.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(task.getDataView().getRecordAt(r).getString(1, false)).toInt());
		return rows;
	}

	/** the lines of the table: the text of the boxes of each line, name=quantity */
	private List<String> lines() {
		ListView table = ProgramDriver.find(program.window.getForm(), ListView.class);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) table.getChildAt(i);
			StringBuilder shown = new StringBuilder();
			for (int c = 0; c < line.getChildCount(); c++)
				shown.append(c > 0 ? "=" : "").append(((TextView) line.getChildAt(c)).getText().toString().trim());
			lines.add(shown.toString());
		}
		return lines;
	}
}
