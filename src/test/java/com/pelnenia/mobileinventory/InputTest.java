package com.pelnenia.mobileinventory;

import static com.pelnenia.mobileinventory.ProgramDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Input reaches the record, from the start (MainActivity against the server stand-in, serving
 * src/test/resources/appserver-input): typed text and numbers, a checked box, a chosen combo item and radio
 * button, a picked date, a date typed in its box (property 440 turns the picker off), taken once the box is left, and pasted text go to the fields in their
 * storage form and travel with the next request; a wrong date is reported and the field's value comes back; a key of the server's
 * keyboard mapping raises its event.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InputTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/appserver-input");
	private MyForm form;

	@Before
	public void start() throws Exception {
		program.launch();
		// Waits for four boxes and the first record's name, so typing starts on a filled form.
		form = program.waitForForm(f -> program.textBoxes().size() >= 4 && program.text(0).equals("Hammer"));
	}

	@Test
	public void typedCheckedPickedAndPastedValuesTravelToTheServer() throws Exception {
		List<MgTextBox> boxes = program.textBoxes();
		// Relies on the form's order: name, quantity, received date, shipped date.
		MgTextBox name = boxes.get(0), qty = boxes.get(1), received = boxes.get(2), shipped = boxes.get(3);
		type(name, "Nails");
		type(qty, "7");
		find(form, MgCheckBox.class).performClick();
		// a chosen item of the combo box and a chosen radio button go to their fields
		MgComboBox unit = find(form, MgComboBox.class);
		assertEquals("pcs", unit.getSelectedItem());
		// Index 2 is kg, as checked after Save.
		unit.setSelection(2);
		idle();
		MgRadioPanel size = find(form, MgRadioPanel.class);
		assertEquals(1, size.getSelectedSegmentIndex());
		// find returns the first toggle button, S, which is index 0.
		find(size, android.widget.ToggleButton.class).performClick(); // the first one, S
		idle();

		// the date picker opens on a touch of the date box; the picked date goes to the box and its field
		touch(received);
		DatePickerDialog picker = (DatePickerDialog) waitForDialog(DatePickerDialog.class);
		// The month is zero-based: 0 is January, so the box shows 15/01/2026.
		picker.updateDate(2026, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("15/01/2026", received.getText().toString().trim());
		// the date box without the picker is typed in (a slip mended with backspace); Save leaves it: the date goes to its field
		type(shipped, "20/03/2027\b6");
		assertEquals("20/03/2026", shipped.getText().toString().trim());

		// paste: the clipboard's text takes the place of the selection
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", "Big "));
		// Caret at 0 with no selection, so the paste goes in before Nails.
		name.setSelection(0);
		name.onTextContextMenuItem(android.R.id.paste);
		// The paste may land later; up to 100 rounds of roughly 20 ms.
		for (int i = 0; i < 100 && !name.getText().toString().trim().equals("Big Nails"); i++)
			idle();
		assertEquals("Big Nails", name.getText().toString().trim());

		// Save runs the handler's operation; the server answers with its copy of the record, which the form shows
		find(form, com.torrazo.controls.MgButton.class).performClick();
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("type=\"execoper\""));
		// Gives the server's answer about a second to reach the form.
		for (int i = 0; i < 50; i++)
			idle();
		// The same values after the answer: the server echoes the record, so they show what it
		// received.
		assertEquals("Big Nails", name.getText().toString().trim());
		assertEquals("7", qty.getText().toString().trim());
		assertEquals("15/01/2026", received.getText().toString().trim());
		assertEquals("20/03/2026", shipped.getText().toString().trim());
		assertTrue(find(form, MgCheckBox.class).isChecked());
		assertEquals("kg", unit.getSelectedItem());
		assertEquals(0, size.getSelectedSegmentIndex());

		// a wrong date is reported once, when the box is left (another box touched), and the field's value comes back
		type(shipped, "31/02/2026");
		// Leaving the box is what starts the check.
		touch(name);
		android.support.v7.app.AlertDialog message = (android.support.v7.app.AlertDialog) waitForDialog(
				android.support.v7.app.AlertDialog.class);
		assertEquals("Invalid date.", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20; i++)
			idle();
		assertEquals("20/03/2026", shipped.getText().toString().trim());
		// Only one AlertDialog was ever shown, so the error was not reported twice.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.support.v7.app.AlertDialog).count());

		// Ctrl+F5 is mapped to the internal event 101 (kbdmap of startup.xml), which goes to the server; F5 alone is not
		EmptyWindow window = (EmptyWindow) CoreApplication.getInstance().currentActivity;
		// F5 alone must not raise event 101.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
		window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5, 0, KeyEvent.META_CTRL_ON));
		window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0, KeyEvent.META_CTRL_ON));
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("magicevent=\"101\""));
		// Splitting and subtracting one counts the occurrences: the Ctrl+F5 down and up give
		// exactly one event.
		assertEquals(1, program.server.getReceivedCommands().toString().split("magicevent=\"101\"").length - 1);
	}

	/** text the input method commits that the box's picture rejects (a sixth digit for picture 5) gives way to the box's previous text */
	@Test
	public void committedTextTheBoxRejectsGivesWayToThePreviousText() throws Exception {
		MgTextBox qty = program.textBoxes().get(1);
		// 12 plus the committed 3456 would make six digits, one over picture 5.
		assertEquals("12", qty.getText().toString().trim());
		qty.requestFocus();
		qty.setSelection(qty.getText().length());
		// commitText takes the input method's path, not key events.
		qty.onCreateInputConnection(new EditorInfo()).commitText("3456", 1);
		for (int i = 0; i < 20; i++)
			idle();
		// The whole commit is dropped, not cut to five digits.
		assertEquals("12", qty.getText().toString().trim());
	}

	/** types the text into the box key by key, '\b' as backspace */
	private void type(MgTextBox box, String text) {
		box.requestFocus();
		// Cleared first, so the typed text replaces the old text.
		box.setText("");
		for (char c : text.toCharArray())
			for (KeyEvent key : c == '\b' ? new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL) }
					: KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] { c }))
				box.dispatchKeyEvent(key);
		idle();
	}

	private void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at (1,1) with the same time stamps make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private Dialog waitForDialog(Class<?> type) throws InterruptedException {
		// The latest dialog must be of the type and still showing; up to 10 s.
		assertTrue("no " + type.getSimpleName() + " shown", program.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		return ShadowDialog.getLatestDialog();
	}

	private void idle() {
		// Runs queued looper tasks, sleeps 20 ms for work on other threads, then runs what that
		// work posted.
		program.idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		program.idle();
	}
}
