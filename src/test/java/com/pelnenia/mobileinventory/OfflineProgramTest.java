package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.controls.MgTextBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.commands.ServerToClient.RangeCommand;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.DataType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;


/**
 * The offline start: an online start whose startup response names an offline program
 * (stubs/appserver-offline) keeps its metadata; with the server stopped, the next start runs the program
 * from the cache and shows the rows of its table from the SQLite file, just them whatever records its cached task
 * document brings.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflineProgramTest {

	/** a copy of the offline application for each test, whose cached task document a test may change */
	private final File folder = LocalTableMigrationTest.copy(new File("stubs/appserver-offline"));

	/**
	 * fields are initialized in order, so the folder is copied before the rule takes its path
	 */
	@Rule
	public final ProgramDriver program = new ProgramDriver(folder.getPath());

	@Test
	public void aStartWithoutTheServerRunsTheOfflineProgramOnItsLocalRows() throws Exception {
		// the program runs online, then, with the server stopped, from the cache on the rows of its SQLite file;
		// its launch property arguments is handed to it as its arguments, split at the commas
		Path properties = new File(folder, "execution.properties").toPath();
		// the arguments go into the copy's execution.properties before the first start
		Files.write(properties, new String(Files.readAllBytes(properties), StandardCharsets.UTF_8)
				.replace("</properties>", "<property key=\"arguments\" val=\"-N12,-AHooks\"/>\n</properties>")
				.getBytes(StandardCharsets.UTF_8));
		Task stock = program.startStock(3, "('Washers', 40), ('Bolts', 15), ('Nuts', 25)");
		// item 0 is the number 12, item 1 the text Hooks, which fills its width of 5
		assertEquals("12", stock.getArguments().formatItem(0, DataType.NUMERIC, 2));
		assertEquals("Hooks", stock.getArguments().formatItem(1, DataType.ALPHA, 5));
		assertEquals(ConnectionMode.LOCAL, ConnectionManager.getRunMode());
		assertTrue("no form window opened", CoreApplication.getInstance().currentActivity instanceof EmptyWindow);
		long end;
		// the records of the program's data view are the rows of its table
		java.util.TreeSet<String> rows = new java.util.TreeSet<String>();
		// a sorted set, so the check does not depend on the view's order
		for (int r = 0; r < stock.getDataView().getRecordCount(); r++)
			rows.add(stock.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(stock.getDataView().getRecordAt(r).getString(1, false)).toInt());
		// just the three rows inserted into the table
		assertEquals("[Bolts=15, Nuts=25, Washers=40]", rows.toString());
		// the form's table shows them: its first line holds a row of the table, name and quantity
		ListView table = null;
		end = System.currentTimeMillis() + 10000;
		// polled until the table has a line whose quantity box shows text; the window is looked up
		// again on each turn
		while (System.currentTimeMillis() < end && (table == null || table.getChildCount() == 0
				|| ProgramDriver.find(table.getChildAt(0), MgTextBox.class).getText().toString().trim().isEmpty())) {
			program.idle();
			table = ProgramDriver.find(((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm(), ListView.class);
		}
		// the table may show fewer lines than the adapter holds, so this checks at least 3
		assertTrue(table.getAdapter().getCount() >= 3);
		ViewGroup line = (ViewGroup) table.getChildAt(0);
		String shown = ((TextView) line.getChildAt(0)).getText().toString().trim() + "="
				+ ((TextView) line.getChildAt(1)).getText().toString().trim();
		// the first line holds some row of the table, whichever the view put first
		assertTrue(shown, rows.contains(shown));

		// a quantity typed in the first line is written to the table when the record is left
		type((MgTextBox) line.getChildAt(1), "73");
		// leaving the record writes it, as a move to another line would
		ClientApp.getInstance().getEventsManager().addInternalEvent(stock, EventsManager.RECORD_SUFFIX);
		// the name of the row whose quantity was typed
		String name = shown.substring(0, shown.indexOf('='));
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"73".equals(ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + name + "'")))
			program.idle();
		assertEquals("73", ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + name + "'"));

		// a line added to the table and filled is inserted when it is left
		ClientApp.getInstance().getEventsManager().addRecord(stock, (TableFormController) stock.getForm(), false);
		// the added record is in insert mode before its values are set
		program.waitUntil(() -> stock.getDataView().getCurrentRecord().getMode() == RowAction.INSERT, 10000);
		assertEquals(RowAction.INSERT, stock.getDataView().getCurrentRecord().getMode());
		// its values, as the input of its boxes sets them
		for (String[] input : new String[][] { { "txtName", "Screws" }, { "txtQty", "120" } }) {
			// toFieldValue turns the typed text into the value the field holds, as the box's input
			// would
			Control box = stock.getForm().getCtrlByName(input[0], ControlType.CTRL_TYPE_TEXT);
			((DataBuffer) box.getDataSource()).setValue(box.toFieldValue(input[1]), false, true, true, true);
		}
		ClientApp.getInstance().getEventsManager().addInternalEvent(stock, EventsManager.RECORD_SUFFIX);
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"120".equals(ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='Screws'")))
			program.idle();
		assertEquals("120", ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='Screws'"));
		// the three rows and Screws
		assertEquals("4", ProgramDriver.query("stock.db", "SELECT COUNT(*) FROM ITEMS"));

		// the first line deleted (as a key or handler raises it) is deleted from the table
		raise(stock, 72);
		// the first row is current before the delete, so its name is read from the view
		program.waitUntil(() -> stock.getDataView().getCurrentRow() == 0, 10000);
		String first = stock.getDataView().getCurrentRecord().getString(0, false).trim();
		raise(stock, EventsManager.DELETE_LINE);
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"3".equals(ProgramDriver.query("stock.db", "SELECT COUNT(*) FROM ITEMS")))
			program.idle();
		assertEquals("3", ProgramDriver.query("stock.db", "SELECT COUNT(*) FROM ITEMS"));
		// no row of that name: the query gives null
		assertEquals(null, ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + first + "'"));

		// a range on the quantity, as the server's addrange command gives it, narrows the rows when the view is
		// refreshed: the refresh starts at the current record (Screws), out of the range
		RangeCommand range = new RangeCommand();
		range.handleKeyValue("taskid", stock.getTaskId());
		range.handleKeyValue("fieldindex", "2");
		// the bounds 30 and 50 go to the command as numeric storage strings
		for (String[] bound : new String[][] { { "min", "30" }, { "max", "50" } }) {
			KeyBuilder value = new KeyBuilder();
			value.setValue(Integer.parseInt(bound[1]));
			range.handleKeyValue(bound[0], value.toStorageString());
		}
		range.handleResponse(null);
		// the refresh runs with no argument
		raise(stock, EventsManager.VIEW_REFRESH);
		end = System.currentTimeMillis() + 10000;
		// waits until the view holds one record, Washers
		while (System.currentTimeMillis() < end && !(stock.getDataView().getRecordCount() == 1
				&& stock.getDataView().getRecordAt(0) != null
				&& "Washers".equals(stock.getDataView().getRecordAt(0).getString(0, false).trim())))
			program.idle();
		rows.clear();
		for (int r = 0; r < stock.getDataView().getRecordCount(); r++)
			rows.add(stock.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(stock.getDataView().getRecordAt(r).getString(1, false)).toInt());
		// of the rows left, only Washers=40 is within 30 to 50
		assertEquals("[Washers=40]", rows.toString());
	}

	@Test
	public void anOfflineStartOfATaskDocumentOfNoRecordShowsTheTableRows() throws Exception {
		// no record in the cached task document
		startOn("");
	}

	@Test
	public void anOfflineStartOfATaskDocumentOfSeveralRecordsShowsJustTheTableRows() throws Exception {
		startOn("<rec id=\"1\" curr=\"1\" flags=\"000021\" val=\"0005Hooks0028FF1E000000000000000000000000000000000000\"/>\n"
				+ "<rec id=\"2\" flags=\"000021\" val=\"0004Pegs0028FF07000000000000000000000000000000000000\"/>\n");
	}

	/** the offline start with the records in the cached task document: the view and the table's lines are the rows */
	private void startOn(String records) throws Exception {
		Path stock = new File(folder, "cache/stock.xml").toPath();
		// the records take the place of the empty record of the cached task document; if it is
		// missing, the file stays as it was
		Files.write(stock, new String(Files.readAllBytes(stock), StandardCharsets.UTF_8)
				.replace("<rec id=\"1\" curr=\"1\" flags=\"2121\" val=\"\"/>\n", records).getBytes(StandardCharsets.UTF_8));
		// four rows inserted out of name order
		Task task = program.startStock(4, "('Pegs', 8), ('Clamps', 60), ('Anchors', 3), ('Nuts', 25)");
		List<String> rows = Arrays.asList("Anchors=3", "Clamps=60", "Nuts=25", "Pegs=8");
		// the rows of the table in name order, none of the cached records
		assertEquals(rows, ProgramDriver.rows(task));
		// the lines may be drawn after the view is filled, so they are polled
		program.waitUntil(() -> rows.equals(program.lines()), 5000);
		assertEquals(rows, program.lines());
	}

	private static void raise(Task task, int code) {
		Event2 event = new Event2(task, true);
		event.setInternalEvent(code);
		ClientApp.getInstance().getEventsManager().addEvent(event);
	}

	private void type(MgTextBox box, String text) {
		// the box takes the focus, is emptied, then gets the keys of the text one by one
		box.requestFocus();
		box.setText("");
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			box.dispatchKeyEvent(key);
		program.idle();
	}



}
