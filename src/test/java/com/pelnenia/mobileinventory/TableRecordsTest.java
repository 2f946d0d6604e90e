package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The table and the record cycle, from MainActivity against the server stand-in (stubs/appserver/records: 40
 * parts, sent 10 at a time): scrolling to the end fetches the next records, tapping a row makes its record
 * current, a changed quantity recomputes its total, moving shows the new current record, a created and a
 * deleted record reach the server (each once), and a header tap sorts the rows; a created line is the record that
 * takes what is typed; after each data answer (an operation's, a pull's) every line shows its own record.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TableRecordsTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver/records");
	/**
	 * set by each test's wait once the window of the program shows its form
	 */
	private MyForm form;

	@Test
	public void rowsAreFetchedSelectedMovedCreatedDeletedAndSorted() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(program.server.getExecutionPropertiesUrl()))).setup();
		assertTrue("no table shown", waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// this class waits with its own loop, so the form is taken from the current
				// activity and not from program.window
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
		// the fetch request carries the count of rows shown before it as clientrecid
		assertTrue(program.server.getReceivedCommands().toString().contains("magicevent=\"1015\" clientrecid=\"" + shown + "\""));

		// tapping row 3 makes its record the current one
		list.setSelection(0);
		// the idle lays the first lines out again, so child 2 is the third row
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(2).performClick();
		assertTrue(name.getText().toString(), waitUntil(shows(name, "Washer")));

		// a changed quantity recomputes the total (Qty * Price, the server's recompute table)
		assertEquals("8", total.getText().toString().trim());
		KeyBuilder five = new KeyBuilder();
		five.setValue(5);
		((DataBuffer) TaskManager.getInstance().getTaskById("2").getDataView().getField(1)).setValue(five.toStorageString(), false, true, true, true);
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
		String changed = program.server.getReceivedCommands().toString();
		// the part of the commands from record 3's update on; its first "/>" ends that record, and
		// the new quantity must be inside it. When the update is missing, indexOf gives -1 and
		// substring throws instead of the assertion failing
		changed = changed.substring(changed.indexOf("<rec id=\"3\" mode=\"u\""));
		assertTrue(changed, changed.substring(0, changed.indexOf("/>")).contains(five.toStorageString()));
		raise(72);
		raise(38);
		assertTrue(waitUntil(received("<rec id=\"1\" mode=\"d\"")));
		// the second record becomes current once the first one is deleted
		assertEquals("Nut", name.getText().toString().trim());
		// 40 again: one record created and one deleted
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == 40;
			}
		}));
		// split gives one more piece than there are occurrences, hence the -1
		assertEquals(1, program.server.getReceivedCommands().toString().split("<rec id=\"41\"").length - 1);

		// tapping the header of the Qty column sorts the rows by their quantity: the new record (none) first, then Chain
		ProgramDriver.find(form, TableControl.class).getTableHeaderLayout().getChildAt(1).performClick();
		// the result is not checked here; the assertions below check the first two lines. Each
		// pass selects the first line again so that it stays laid out
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(0);
				return list.getChildAt(1) != null && ProgramDriver.find(list.getChildAt(1), MgTextBox.class).getText().toString().trim().equals("Chain");
			}
		});
		// the created record has no name and no quantity, so it sorts first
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

	@Test
	public void createdLinesTakeWhatIsTyped() throws Exception {
		form = program.start();
		Task task = TaskManager.getInstance().getTaskById("2");
		raise(73); // all 40 records are fetched (the last row), then the 14th line is tapped
		assertTrue(program.waitUntil(() -> rows() == 40, 10000));
		// child 13 is the 14th line, Chain
		ProgramDriver.find(form, ListView.class).getChildAt(13).performClick();
		assertTrue(program.waitUntil(() -> program.text(0).equals("Chain"), 10000));

		// each created line becomes the current record: what is typed in the form's box goes to it, not to the line before
		for (String name : new String[] { "Grommet", "Spacer" }) {
			raise(37);
			// an empty first box shows that the created line is current; the lines must also match
			// the task's records
			assertTrue(program.waitUntil(() -> program.text(0).isEmpty() && ProgramDriver.rows(task).equals(program.lines()), 10000));
			MgTextBox box = program.textBoxes().get(0);
			box.requestFocus();
			for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(name.toCharArray()))
				box.dispatchKeyEvent(key);
			// a condition that never holds: the looper idles for 300 milliseconds while the typed
			// keys reach the record
			program.waitUntil(() -> false, 300);
		}
		raise(65); // the second new line is left
		assertTrue(program.waitUntil(() -> program.text(0).equals("Sprocket"), 10000));
		// Chain at index 13, then the two created lines, then Sprocket, which followed Chain
		// before
		assertEquals(Arrays.asList("Chain", "Grommet", "Spacer", "Sprocket"), names(task).subList(13, 17));
		assertTrue(program.waitUntil(() -> ProgramDriver.rows(task).equals(program.lines()), 10000));
		for (int id = 41; id <= 42; id++) // the server gets each new record, then the name typed in it
			assertEquals(1, program.received("<rec id=\"" + id + "\" mode=\"i\""));
		assertTrue(program.server.getReceivedCommands().stream().anyMatch(c -> c.contains("<rec id=\"41\" mode=\"u\"") && c.contains("Grommet\"")));
		assertTrue(program.server.getReceivedCommands().stream().anyMatch(c -> c.contains("<rec id=\"42\" mode=\"u\"") && c.contains("Spacer\"")));
		assertEquals(0, program.received("<rec id=\"14\"")); // Chain is left as it was
	}

	@Test
	public void theLinesShowTheRecordsOfEachAnswer() throws Exception {
		form = program.start();
		Task task = TaskManager.getInstance().getTaskById("2");
		ListView list = ProgramDriver.find(form, ListView.class);
		// more than 10 rows: more than the first answer holds
		assertTrue(program.waitUntil(() -> ProgramDriver.rows(task).equals(program.lines()) && rows() > 10, 10000));
		list.getChildAt(3).performClick(); // the cursor on the 4th line; the answers make other records current

		// the operation's answer (Qty 20 for each part, the second one current), then a pull's (the fifth part 30, the first current)
		ProgramDriver.find(form, com.torrazo.controls.MgButton.class).performClick();
		assertTrue(program.waitFor("type=\"execoper\""));
		assertTrue(program.lines().toString(), program.waitUntil(() -> program.text(0).equals("Nut")
				&& ProgramDriver.rows(task).equals(program.lines()), 10000));
		assertEquals(Arrays.asList("Bolt=20", "Nut=20", "Washer=20", "Screw=20"), program.lines().subList(0, 4));
		SwipeRefreshLayout refresher = ProgramDriver.find(form, TableControl.class).getSwipeRefreshLayout();
		// the listener is a private field of SwipeRefreshLayout, read through reflection to call
		// onRefresh as a swipe would; the name must match the field
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
		assertTrue(program.waitFor("magicevent=\"295\""));
		// get(4) is the fifth line, whose quantity the pull sets to 30
		assertTrue(program.lines().toString(), program.waitUntil(() -> program.text(0).equals("Bolt")
				&& program.lines().get(4).endsWith("=30") && ProgramDriver.rows(task).equals(program.lines()), 10000));
	}

	private static List<String> names(Task task) {
		List<String> names = new ArrayList<String>();
		for (String row : ProgramDriver.rows(task))
			names.add(row.substring(0, row.indexOf('=')));
		return names;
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
				return program.server.getReceivedCommands().toString().contains(text);
			}
		};
	}

	/**
	 * raises the internal event in the task of the form (as a handler, a key or a menu does)
	 */
	private static void raise(int code) {
		// task 2 is the task of the form this test drives
		Event2 event = new Event2(TaskManager.getInstance().getTaskById("2"), true);
		event.setInternalEvent(code);
		ClientApp.getInstance().getEventsManager().addEvent(event);
	}

	private int rows() {
		ListView list = ProgramDriver.find(form, ListView.class);
		// 0 while the form has no table or the table has no adapter yet
		return list != null && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
	}

	/**
	 * idles the main looper, starting the windows the program asks for, until the condition holds
	 */
	private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		// unlike ProgramDriver.idle, every started activity is built as an EmptyWindow, the clock
		// never moves, and the wait gives up after 15 seconds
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
