package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A quantity typed in a box of another line than the first of the offline program's table (stubs/appserver-offline)
 * is written to the row of that line's record when the user moves on to another line; a record the user only passed
 * over is not written back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalLineEditTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-offline");

	@Test
	public void aQuantityTypedInAnotherLineIsWrittenToThatLinesRowAndOnlyThere() throws Exception {
		// IF NOT EXISTS keeps WRITES from an earlier run, so it is emptied; the rows go in out of
		// name order
		Task stock = program.startStock(3, "('Washers', 40), ('Bolts', 15), ('Nuts', 25)",
				"CREATE TABLE IF NOT EXISTS WRITES (NAME TEXT)", "DELETE FROM WRITES", // each row the program writes is logged
				"CREATE TRIGGER IF NOT EXISTS ITEMS_WRITTEN AFTER UPDATE ON ITEMS BEGIN INSERT INTO WRITES VALUES (TRIM(NEW.NAME)); END");
		// table() is null until the window exists; a filled name on the third line shows the lines
		// hold their records
		assertTrue(program.waitUntil(() -> table() != null && table().getChildCount() >= 3 && !name(2).isEmpty(), 10000));
		assertEquals(0, stock.getDataView().getCurrentRow());
		// the lines show the view's order, not the insert order, so the names are read from the
		// lines
		String first = name(0), second = name(1);
		// the user taps the quantity of the second line (the first one is left untouched) and types a quantity
		tap(box(1), stock, 1);
		MgTextBox qty = box(1);
		// the box is emptied first so the keys give 73 and are not added to the old quantity
		qty.setText("");
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("73".toCharArray()))
			qty.dispatchKeyEvent(key);
		// a condition that never holds: the wait runs its whole 500 ms so the typed keys reach the
		// record before the next tap
		program.waitUntil(() -> false, 500);
		// then moves on to the third line: the second line's record is written, not the first one's, only passed over
		tap(box(2), stock, 2);
		program.waitUntil(() -> "73".equals(ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + second + "'")), 10000);
		assertEquals("73", ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + second + "'"));
		// the first line is Bolts, first by name, and keeps its 15 though the user passed over it
		assertEquals("15", ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='" + first + "'"));
		// only the second line's name: the first was passed over, and the third, now current, has
		// not been left
		assertEquals(second, ProgramDriver.query("stock.db", "SELECT GROUP_CONCAT(NAME) FROM WRITES"));
	}

	private ListView table() {
		return program.window == null ? null : ProgramDriver.find(program.window.getForm(), ListView.class);
	}

	private String name(int line) {
		// child 0 of a line is the name, child 1 the quantity box
		return ((TextView) ((ViewGroup) table().getChildAt(line)).getChildAt(0)).getText().toString().trim();
	}

	private MgTextBox box(int line) {
		return (MgTextBox) ((ViewGroup) table().getChildAt(line)).getChildAt(1);
	}

	/** a touch on the view; the record of the line becomes the current one */
	private void tap(View view, Task task, int line) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// the tap counts as done only when the row is current and the event queue is empty
		assertTrue(program.waitUntil(() -> task.getDataView().getCurrentRow() == line
				&& !ClientApp.getInstance().getEventsManager().hasEvents(), 10000));
		// then another 300 ms, so the events the move started are done before the next step
		program.waitUntil(() -> false, 300);
	}
}
