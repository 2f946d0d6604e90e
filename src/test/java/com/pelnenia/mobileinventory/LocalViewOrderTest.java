package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ServerToClient.AddRangeCommand;
import com.torrazo.richclient.commands.ServerToClient.RangeCommand;
import com.torrazo.richclient.commands.ServerToClient.ResetUserRangeCommand;
import com.torrazo.richclient.commands.ServerToClient.SortCommand;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.LocateMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * The view of the offline program (stubs/appserver-offline, its rows in NAME order): a locate, as the server's addlocate
 * command gives it, positions the view at the first row in the view's order that matches it when the view is refreshed
 * with the task's locate, within the user's range that stays until it is reset; a sort, as the server's addsort command
 * gives it, orders the rows of the refreshed view. After each refresh the lines of the form's table show the records of
 * the view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalViewOrderTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void aLocateAndASortPositionAndOrderTheLocalView() throws Exception {
		// five rows inserted out of name order
		Task stock = program.startStock(5, "('Washers', 33), ('Clamps', 60), ('Anchors', 12), "
						+ "('Nuts', 25), ('Bolts', 45)");
		List<String> byName = Arrays.asList("Anchors=12", "Bolts=45", "Clamps=60", "Nuts=25", "Washers=33");
		// before any locate the view is in NAME order
		assertEquals(byName, ProgramDriver.rows(stock));

		// a locate on the quantity (not the key of the view): the view starts at the first row, in NAME order, of 30
		// or more, and goes on in its order
		locate(stock, "2", ProgramDriver.storage(30));
		// the first row by name of 30 or more is Bolts=45; Anchors=12 is passed
		refresh(stock, LocateMode.USE_TASK_LOCATE, "Bolts");
		// the view may hold fewer rows than the table, so just as many are compared, from Bolts on
		assertEquals(byName.subList(1, 1 + ProgramDriver.rows(stock).size()), ProgramDriver.rows(stock));
		// a locate on the name within a range on the quantity (20 to 50): the first row of the range from the letter on
		RangeCommand range = new RangeCommand();
		range.handleKeyValue("taskid", stock.getTaskId());
		range.handleKeyValue("fieldindex", "2");
		range.handleKeyValue("min", ProgramDriver.storage(20));
		range.handleKeyValue("max", ProgramDriver.storage(50));
		// 20 to 50 keeps Bolts=45, Nuts=25 and Washers=33; Anchors=12 and Clamps=60 are out
		range.handleResponse(null);
		locate(stock, "1", "C");
		// from "C" on, Clamps is out of the range, so Nuts is the first match
		refresh(stock, LocateMode.USE_TASK_LOCATE, "Nuts");
		List<String> inRange = Arrays.asList("Bolts=45", "Nuts=25", "Washers=33");
		assertEquals(inRange.subList(1, 1 + ProgramDriver.rows(stock).size()), ProgramDriver.rows(stock));
		// the range stays for the next refresh, the locate is used
		refresh(stock, LocateMode.FIRST_RECORD, "Bolts");
		// FIRST_RECORD starts at the range's first row, Bolts, so the range is still in force
		assertEquals(inRange.subList(0, ProgramDriver.rows(stock).size()), ProgramDriver.rows(stock));
		ResetUserRangeCommand reset = new ResetUserRangeCommand();
		reset.handleKeyValue("taskid", stock.getTaskId());
		// the range is reset first, or the sort would order just the three rows within it
		reset.handleResponse(null);

		// without the range, a sort on the quantity, descending: the view starts at the largest quantity
		SortCommand sort = new SortCommand();
		sort.handleKeyValue("taskid", stock.getTaskId());
		sort.handleKeyValue("fieldid", "2");
		// "0" gives the descending order here: Clamps=60 comes first
		sort.handleKeyValue("dir", "0");
		sort.handleResponse(null);
		refresh(stock, LocateMode.FIRST_RECORD, "Clamps");
		List<String> byQuantity = Arrays.asList("Clamps=60", "Bolts=45", "Washers=33", "Nuts=25", "Anchors=12");
		assertEquals(byQuantity.subList(0, ProgramDriver.rows(stock).size()), ProgramDriver.rows(stock));
	}

	/** the server's addlocate command: the field (1-based) from the value */
	private static void locate(Task task, String field, String min) {
		AddRangeCommand locate = new AddRangeCommand();
		locate.handleKeyValue("taskid", task.getTaskId());
		locate.handleKeyValue("fieldindex", field);
		locate.handleKeyValue("min", min);
		locate.handleResponse(null);
	}

	/** the view refresh event, raised with its argument (the mode of the refresh, 0-based), until the row is current */
	private void refresh(Task task, LocateMode mode, String current) throws InterruptedException {
		Event2 event = new Event2(task, true);
		event.setInternalEvent(EventsManager.VIEW_REFRESH);
		Argument argument = new Argument();
		// the mode is sent 0-based, one less than its code, in storage form
		argument.parseOptions("-N" + ProgramDriver.storage(mode.getCode() - 1));
		event.setArguments(new ExpressionList(argument));
		ClientApp.getInstance().getEventsManager().addEvent(event);
		// both the current record and the view's first record must be the row, and the event queue
		// must be empty
		program.waitUntil(() -> current.equals(current(task)) && !ClientApp.getInstance().getEventsManager().hasEvents()
				&& task.getDataView().getRecordAt(0).getString(0, false).trim().equals(current), 10000);
		program.waitUntil(() -> false, 300); // the refresh ends
		assertEquals(current, current(task));
		// the table's lines show the records of the view
		program.waitUntil(() -> ProgramDriver.rows(task).equals(program.lines()), 5000);
		assertEquals(ProgramDriver.rows(task), program.lines());
	}

	private static String current(Task task) {
		// null while the view has no current record, so the polls above do not fail
		return task.getDataView().getCurrentRecord() == null ? null : task.getDataView().getCurrentRecord().getString(0, false).trim();
	}
}
