package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableAdapter;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The table and the record cycle, from MainActivity against the server stand-in (stubs/appserver/records: 40
 * parts, sent 10 at a time): scrolling to the end fetches the next records, tapping a row makes its record
 * current, a changed quantity recomputes its total, moving shows the new current record, a created and a
 * deleted record reach the server (each once), and a header tap sorts the rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TableRecordsTest {

	private AppServerStandIn server;
	private MyForm form;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver/records"));
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void rowsAreFetchedSelectedMovedCreatedDeletedAndSorted() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()))).setup();
		assertTrue("no table shown", waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
					form = ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm();
				return form != null && form.isShown() && rows() > 0;
			}
		}));
		final ListView list = ProgramDriver.find(form, ListView.class);
		MgTextBox name = ProgramDriver.find(form, MgTextBox.class);
		MgTextBox total = (MgTextBox) form.getChildAt(form.getChildCount() - 1);
		assertEquals("Bolt", name.getText().toString().trim());

		// scrolling to the end fetches the next records from the server (the table also does so while its last row shows)
		final int shown = rows();
		((TableAdapter) list.getAdapter()).loadMoreIfAtEdge(shown - 1); // the list was scrolled to its end
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == shown + 10;
			}
		}));
		assertTrue(server.getReceivedCommands().toString().contains("magicevent=\"1015\" clientrecid=\"" + shown + "\""));

		// tapping row 3 makes its record the current one
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(2).performClick();
		assertTrue(name.getText().toString(), waitUntil(shows(name, "Washer")));

		// a changed quantity recomputes the total (Qty * Price, the server's recompute table)
		assertEquals("8", total.getText().toString().trim());
		KeyBuilder five = new KeyBuilder();
		five.setValue(5);
		((DataBuffer) ((Task) TaskManager.getInstance().getTaskById("2")).getDataView().getField(1)).setValue(five.toStorageString(), false, true, true, true);
		GuiBridge.resetDispatcher(); // what the change did is shown (as after each event)
		assertTrue(total.getText().toString(), waitUntil(shows(total, "20")));

		// moving: the next row, then the last row of the table (its records are fetched first)
		raise(65);
		assertTrue(name.getText().toString(), waitUntil(shows(name, "Screw")));
		raise(73);
		assertTrue(name.getText().toString(), waitUntil(shows(name, "Bucket")));
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == 40;
			}
		}));

		// a created record and a deleted one reach the server, each once; the changed quantity went with them
		raise(37);
		assertTrue(waitUntil(received("<rec id=\"41\" mode=\"i\"")));
		String changed = server.getReceivedCommands().toString();
		changed = changed.substring(changed.indexOf("<rec id=\"3\" mode=\"u\""));
		assertTrue(changed, changed.substring(0, changed.indexOf("/>")).contains(five.toStorageString()));
		raise(72);
		raise(38);
		assertTrue(waitUntil(received("<rec id=\"1\" mode=\"d\"")));
		assertEquals("Nut", name.getText().toString().trim());
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == 40;
			}
		}));
		assertEquals(1, server.getReceivedCommands().toString().split("<rec id=\"41\"").length - 1);

		// tapping the header of the Qty column sorts the rows by their quantity: the new record (none) first, then Chain
		ProgramDriver.find(form, TableControl.class).getTableHeaderLayout().getChildAt(1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(0);
				return list.getChildAt(1) != null && ProgramDriver.find(list.getChildAt(1), MgTextBox.class).getText().toString().trim().equals("Chain");
			}
		});
		assertEquals("", ProgramDriver.find(list.getChildAt(0), MgTextBox.class).getText().toString().trim());
		assertEquals("Chain", ProgramDriver.find(list.getChildAt(1), MgTextBox.class).getText().toString().trim());
		// a second tap sorts them the other way: the most first
		ProgramDriver.find(form, TableControl.class).getTableHeaderLayout().getChildAt(1).performClick();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(0);
				return list.getChildAt(0) != null && ProgramDriver.find(list.getChildAt(0), MgTextBox.class).getText().toString().trim().equals("Pulley");
			}
		}));
	}

	private static Callable<Boolean> shows(final MgTextBox box, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return box.getText().toString().trim().equals(text);
			}
		};
	}

	private Callable<Boolean> received(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.getReceivedCommands().toString().contains(text);
			}
		};
	}

	/**
	 * raises the internal event in the task of the form (as a handler, a key or a menu does)
	 */
	private static void raise(int code) {
		Event2 event = new Event2((Task) TaskManager.getInstance().getTaskById("2"), true);
		event.setInternalEvent(code);
		ClientApp.getInstance().getEventsManager().addEvent(event);
	}

	private int rows() {
		ListView list = ProgramDriver.find(form, ListView.class);
		return list != null && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
	}

	/**
	 * idles the main looper, starting the windows the program asks for, until the condition holds
	 */
	private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null)
				Robolectric.buildActivity(EmptyWindow.class, started).setup();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
