package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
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
 * The table and the record cycle, from MainActivity against the server stand-in (stubs/appserver/records: 30
 * parts, sent 10 at a time): tapping a row makes its record current, scrolling to the end fetches the next
 * records, moving shows the new current record.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TableRecordsTest {

	private static final String[] NAMES = { "Bolt", "Nut", "Washer", "Screw", "Rivet", "Pin", "Spring", "Hinge", "Bracket",
			"Clamp", "Gear", "Pulley", "Belt", "Chain", "Sprocket", "Bearing", "Bushing", "Shaft", "Key", "Collar", "Gasket", "Seal",
			"Valve", "Hose", "Fitting", "Nozzle", "Filter", "Fuse", "Relay", "Switch" };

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
	public void rowsAreSelectedFetchedAndMovedThrough() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()))).setup();
		assertTrue("no table shown", waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
					form = ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm();
				return form != null && form.isShown() && rows() > 0;
			}
		}));
		final ListView list = find(form, ListView.class);
		final MgTextBox name = find(form, MgTextBox.class);
		assertEquals("Bolt", name.getText().toString().trim());

		// scrolling to the end fetches the next records from the server, until the table has them all
		for (int i = 0; i < 3 && rows() < 30; i++) {
			final int shown = rows();
			((com.torrazo.controls.TableAdapter) list.getAdapter()).loadMoreIfAtEdge(shown - 1); // the list was scrolled to its end
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return rows() > shown;
				}
			});
		}
		assertEquals(server.getReceivedCommands().toString(), 30, rows());
		assertTrue(server.getReceivedCommands().toString().contains("magicevent=\"1015\" clientrecid=\"20\""));

		// tapping row 3 makes its record the current one
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(2).performClick();
		assertTrue(name.getText().toString(), waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().trim().equals("Washer");
			}
		}));

		// a changed quantity recomputes the total (Qty * Price, the server's recompute table)
		final MgTextBox total = (MgTextBox) form.getChildAt(form.getChildCount() - 1);
		assertEquals("8", total.getText().toString().trim());
		KeyBuilder five = new KeyBuilder();
		five.setValue(5);
		((DataBuffer) ((Task) TaskManager.getInstance().getTaskById("2")).getDataView().getField(1)).setValue(five.toStorageString(), false, true, true, true);
		com.torrazo.unipaas.GuiBridge.resetDispatcher(); // what the change did is shown (as after each event)
		assertTrue(total.getText().toString(), waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().trim().equals("20");
			}
		}));

		// moving: the next row, then the last row of the table
		for (final int[] move : new int[][] { { 65, 3 }, { 73, 29 } }) {
			raise(move[0]);
			assertTrue(name.getText().toString(), waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return name.getText().toString().trim().equals(NAMES[move[1]]);
				}
			}));
		}

		// a created record and a deleted one reach the server, each once
		raise(37);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == 31 && server.getReceivedCommands().toString().contains("<rec id=\"31\" mode=\"i\"");
			}
		}));
		String changed = server.getReceivedCommands().toString(); // the quantity changed and its total went with the request
		changed = changed.substring(changed.indexOf("<rec id=\"3\" mode=\"u\""));
		assertTrue(changed, changed.substring(0, changed.indexOf("/>")).contains(five.toStorageString()));
		raise(72);
		raise(38);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.getReceivedCommands().toString().contains("<rec id=\"1\" mode=\"d\"");
			}
		});
		assertTrue(server.getReceivedCommands().toString().contains("<rec id=\"1\" mode=\"d\""));
		assertEquals("Nut", name.getText().toString().trim());
		assertEquals(1, server.getReceivedCommands().toString().split("<rec id=\"31\"").length - 1);

		// tapping the header of the Qty column sorts the rows by their quantity
		find(form, com.torrazo.controls.TableControl.class).getTableHeaderLayout().getChildAt(1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(0);
				return list.getChildAt(1) != null && find(list.getChildAt(1), MgTextBox.class).getText().toString().trim().equals("Chain");
			}
		});
		// the new record (no quantity) first, then the parts of the least quantity in their order
		assertEquals("", find(list.getChildAt(0), MgTextBox.class).getText().toString().trim());
		assertEquals("Chain", find(list.getChildAt(1), MgTextBox.class).getText().toString().trim());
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
		ListView list = find(form, ListView.class);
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

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
