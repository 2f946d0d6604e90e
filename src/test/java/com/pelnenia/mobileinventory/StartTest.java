package com.pelnenia.mobileinventory;

import static com.pelnenia.mobileinventory.ProgramDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * The start: MainActivity is launched with the url of the execution properties of the application server
 * (its stand-in); the program reads them, opens a context and shows the form of the program the server sends
 * (stubs/appserver/startup.xml) with the server's data; typing in its text box and pressing its button send
 * their events to the server, and the server's answer (commands/execoper.xml: Restock) updates the form.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver");

	@Test
	public void startsShowsTheServersFormAndSendsItsEvents() throws Exception {
		program.launch();
		// the form shows before its data arrives, so the wait also needs rows in the table
		MyForm form = program.waitForForm(f -> find(f, ListView.class) != null && find(f, ListView.class).getAdapter() != null
				&& find(f, ListView.class).getAdapter().getCount() > 0);
		assertTrue(form.isShown());
		assertEquals("Items in stock", find(form, MgLabel.class).getText().toString());
		assertEquals("Restock", find(form, MgButton.class).getText().toString());
		// the text boxes show the fields of the current record, the table a row for each record (data/items.txt)
		MgTextBox name = find(form, MgTextBox.class);
		List<MgTextBox> boxes = program.textBoxes();
		MgTextBox stock = boxes.get(boxes.size() - 1); // txtStock, the form's last control
		assertEquals("Hammer", name.getText().toString().trim());
		assertEquals("12", stock.getText().toString().trim());
		assertEquals(4, find(form, ListView.class).getAdapter().getCount());
		// a header for each of the table's columns; the name cell of each row shows its record's name
		assertEquals(3, find(form, com.torrazo.controls.TableControl.class).getTableHeaderLayout().getChildCount());
		String names = "";
		for (int r = 0; r < 4; r++)
			names += find(find(form, ListView.class).getChildAt(r), MgTextBox.class).getText().toString().trim() + ";";
		assertEquals("Hammer;Screwdriver set;Tape measure;Work gloves;", names);
		// the check box of the first line shows its record's flag (Hammer is in stock)
		assertTrue(find(find(form, ListView.class).getChildAt(0), android.widget.CompoundButton.class).isChecked());

		// typing: each key the text box takes is an event of the task, sent to the server
		name.requestFocus();
		// the box is cleared first, so the keys typed give exactly "Nails"
		name.setText("");
		// the virtual keyboard map turns each character into its down and up key events
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Nails".toCharArray()))
			name.dispatchKeyEvent(key);
		assertEquals("Nails", name.getText().toString());
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("type=\"event\""));

		// the button runs the task's handler, whose operation the server executes (Restock: Qty 20 for each item)
		find(form, MgButton.class).performClick();
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("type=\"execoper\" taskid=\"2\" handlerid=\"1\""));
		// the wait's result is not checked here; the assertion below fails with the text shown
		program.waitUntil(() -> stock.getText().toString().trim().equals("20"), 10000);
		assertEquals("20", stock.getText().toString().trim());
		assertEquals("Nails", name.getText().toString().trim()); // the typed name went to the server with the request
	}
}
