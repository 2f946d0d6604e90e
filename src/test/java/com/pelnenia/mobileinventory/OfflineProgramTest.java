package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.commands.ServerToClient.RangeCommand;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.unipaas.management.gui.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The offline start: an online start whose startup response names an offline program
 * (stubs/appserver-offline) keeps its metadata; with the server stopped, the next start runs the program
 * from the cache and shows the rows of its table from the SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflineProgramTest {

	@Test
	public void aStartWithoutTheServerRunsTheOfflineProgramOnItsLocalRows() throws Exception {
		AppServerStandIn server = new AppServerStandIn(new File("stubs/appserver-offline"));
		server.start(0);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		long end = System.currentTimeMillis() + 30000;
		// the program runs online too: its window opens
		while (System.currentTimeMillis() < end && !(OfflineManager.getInstance().isOfflineAvailable()
				&& CoreApplication.getInstance().currentActivity instanceof EmptyWindow))
			idle();
		server.stop();
		assertTrue("no offline metadata kept", OfflineManager.getInstance().isOfflineAvailable());

		// rows of the program's table, put in its SQLite file
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(CacheUtils.getFilePath("stock.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS \"ITEMS\" (\"NAME\" VARCHAR(20) NOT NULL, \"QTY\" INTEGER NOT NULL)");
		db.execSQL("DELETE FROM \"ITEMS\"");
		db.execSQL("INSERT INTO \"ITEMS\" VALUES ('Washers', 40), ('Bolts', 15), ('Nuts', 25)");
		db.close();

		restart();
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		end = System.currentTimeMillis() + 30000;
		Task stock = null;
		while (System.currentTimeMillis() < end && (stock == null || stock.getDataView().getRecordCount() < 3
				|| !(CoreApplication.getInstance().currentActivity instanceof EmptyWindow))) {
			idle();
			stock = TaskManager.getInstance().getTaskById("5");
		}
		assertEquals(ConnectionMode.LOCAL, ConnectionManager.getRunMode());
		assertNotNull("the offline program did not start", stock);
		assertTrue("no form window opened", CoreApplication.getInstance().currentActivity instanceof EmptyWindow);
		// the records of the program's data view are the rows of its table
		java.util.TreeSet<String> rows = new java.util.TreeSet<String>();
		for (int r = 0; r < stock.getDataView().getRecordCount(); r++)
			rows.add(stock.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(stock.getDataView().getRecordAt(r).getString(1, false)).toInt());
		assertEquals("[Bolts=15, Nuts=25, Washers=40]", rows.toString());
		// the form's table shows them: its first line holds a row of the table, name and quantity
		ListView table = null;
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (table == null || table.getChildCount() == 0
				|| ProgramDriver.find(table.getChildAt(0), MgTextBox.class).getText().toString().trim().isEmpty())) {
			idle();
			table = ProgramDriver.find(((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm(), ListView.class);
		}
		assertTrue(table.getAdapter().getCount() >= 3);
		ViewGroup line = (ViewGroup) table.getChildAt(0);
		String shown = ((TextView) line.getChildAt(0)).getText().toString().trim() + "="
				+ ((TextView) line.getChildAt(1)).getText().toString().trim();
		assertTrue(shown, rows.contains(shown));

		// a quantity typed in the first line is written to the table when the record is left
		type((MgTextBox) line.getChildAt(1), "73");
		ClientApp.getInstance().getEventsManager().addInternalEvent(stock, EventsManager.RECORD_SUFFIX);
		String name = shown.substring(0, shown.indexOf('='));
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"73".equals(query("SELECT QTY FROM ITEMS WHERE NAME='" + name + "'")))
			idle();
		assertEquals("73", query("SELECT QTY FROM ITEMS WHERE NAME='" + name + "'"));

		// a line added to the table and filled is inserted when it is left
		ClientApp.getInstance().getEventsManager().addRecord(stock, (TableFormController) stock.getForm(), false);
		for (int i = 0; i < 20; i++)
			idle();
		assertEquals(RowAction.INSERT, stock.getDataView().getCurrentRecord().getMode());
		// its values, as the input of its boxes sets them
		for (String[] input : new String[][] { { "txtName", "Screws" }, { "txtQty", "120" } }) {
			Control box = stock.getForm().getCtrlByName(input[0], ControlType.CTRL_TYPE_TEXT);
			((DataBuffer) box.getDataSource()).setValue(box.toFieldValue(input[1]), false, true, true, true);
		}
		ClientApp.getInstance().getEventsManager().addInternalEvent(stock, EventsManager.RECORD_SUFFIX);
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"120".equals(query("SELECT QTY FROM ITEMS WHERE NAME='Screws'")))
			idle();
		assertEquals("120", query("SELECT QTY FROM ITEMS WHERE NAME='Screws'"));
		assertEquals("4", query("SELECT COUNT(*) FROM ITEMS"));

		// the first line deleted (as a key or handler raises it) is deleted from the table
		raise(stock, 72);
		for (int i = 0; i < 20; i++)
			idle();
		String first = stock.getDataView().getCurrentRecord().getString(0, false).trim();
		raise(stock, EventsManager.DELETE_LINE);
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"3".equals(query("SELECT COUNT(*) FROM ITEMS")))
			idle();
		assertEquals("3", query("SELECT COUNT(*) FROM ITEMS"));
		assertEquals(null, query("SELECT QTY FROM ITEMS WHERE NAME='" + first + "'"));

		// a range on the quantity, as the server's addrange command gives it, narrows the rows when the view is
		// refreshed: the refresh starts at the current record (Screws), out of the range
		RangeCommand range = new RangeCommand();
		range.handleKeyValue("taskid", stock.getTaskId());
		range.handleKeyValue("fieldindex", "2");
		for (String[] bound : new String[][] { { "min", "30" }, { "max", "50" } }) {
			KeyBuilder value = new KeyBuilder();
			value.setValue(Integer.parseInt(bound[1]));
			range.handleKeyValue(bound[0], value.toStorageString());
		}
		range.handleResponse(null);
		raise(stock, EventsManager.VIEW_REFRESH);
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !"Washers".equals(stock.getDataView().getRecordAt(0).getString(0, false).trim()))
			idle();
		rows.clear();
		for (int r = 0; r < stock.getDataView().getRecordCount(); r++)
			rows.add(stock.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(stock.getDataView().getRecordAt(r).getString(1, false)).toInt());
		assertEquals("[Washers=40]", rows.toString());
	}

	private static void raise(Task task, int code) {
		Event2 event = new Event2(task, true);
		event.setInternalEvent(code);
		ClientApp.getInstance().getEventsManager().addEvent(event);
	}

	private static void type(MgTextBox box, String text) throws InterruptedException {
		box.requestFocus();
		box.setText("");
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			box.dispatchKeyEvent(key);
		idle();
	}

	/** the first value of the query on the program's SQLite file, read back with plain SQLite */
	private static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(CacheUtils.getFilePath("stock.db"), null, SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor rows = db.rawQuery(sql, null)) {
			return rows.moveToFirst() ? rows.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// the system starts the activities the program asks for (the window of each form)
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(EmptyWindow.class.getName()))
			Robolectric.buildActivity(EmptyWindow.class, started).setup();
		Thread.sleep(20);
	}

	/** the singletons of a run are gone, as with a new process */
	private static void restart() throws Exception {
		ClientApp.clearInstance();
		TaskManager.reset();
		SourceManager.reset();
		OfflineManager.resetInstance();
		EncryptedCache.resetInstance();
		RemoteCommandProcessorFactory.reset();
		ServerGateway.resetInstance();
		ConnectionManager.setRunMode(ConnectionMode.UNINITIALIZED);
		Field task = BaseSession.class.getDeclaredField("currentTask");
		task.setAccessible(true);
		task.set(null, null);
		CoreApplication.getInstance().StartProgram = false;
	}
}
