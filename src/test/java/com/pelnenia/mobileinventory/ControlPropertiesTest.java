package com.pelnenia.mobileinventory;

import static com.pelnenia.mobileinventory.ProgramDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.torrazo.controls.ColoredSwitch;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgPictureBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The properties of the controls reach the views: from the start, the form of stubs/appserver/controls shows a
 * label in colour 5 and font 1 of the server's tables, a combo box and radio buttons with their items and the
 * record's choice, a tab control with its pages, a group box with its caption, an image, a hyperlink, a switch,
 * a text box that edits in the edit dialog, and a table whose pull raises the refresh event and whose spinner
 * stops once the server answered it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ControlPropertiesTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver/controls");

	@Test
	public void controlsShowTheirPropertiesAndTheTableRefreshesOnAPull() throws Exception {
		program.launch();
		// Waits until the table has an adapter with at least one row, so the record's data is in
		// before the controls are read.
		MyForm form = program.waitForForm(f -> find(f, ListView.class) != null && find(f, ListView.class).getAdapter() != null
				&& find(f, ListView.class).getAdapter().getCount() > 0);

		MgLabel label = find(form, MgLabel.class);
		assertEquals("Paints in stock", label.getText().toString());
		assertEquals(Color.BLUE, label.getCurrentTextColor()); // colour 5: blue on yellow
		// Rebuilt into a packed int with argb so it compares with Color.YELLOW by value.
		assertEquals(Color.YELLOW, Color.argb(label.getBackgroundColor().getAlpha(), label.getBackgroundColor().getRed(),
				label.getBackgroundColor().getGreen(), label.getBackgroundColor().getBlue()));
		assertEquals(Typeface.BOLD, label.getTypeface().getStyle()); // font 1: bold serif

		MgComboBox combo = find(form, MgComboBox.class);
		assertEquals(3, combo.getAdapter().getCount());
		assertEquals("Green", combo.getSelectedItem()); // the record's colour
		MgRadioPanel radio = find(form, MgRadioPanel.class);
		assertEquals(3, radio.getItems().size());
		// Index 1 of the 3 items, the middle one.
		assertEquals(1, radio.getSelectedSegmentIndex()); // Medium

		MgTabControl tab = find(form, MgTabControl.class);
		assertEquals(2, tab.getTabPages().size());
		assertEquals(2, tab.getSlidingTabLayout().getTabCount());
		// The first TextView of the tab strip is the first page's title.
		assertEquals("General", find(tab.getSlidingTabLayout(), android.widget.TextView.class).getText().toString());
		assertEquals("Options", find(form, MgGroupBox.class).getTitle());
		assertNotNull(find(form, MgPictureBox.class).getDrawable());
		assertEquals("Visit our site", find(form, MgLinkLabel.class).getText().toString());
		assertTrue(find(form, ColoredSwitch.class).isChecked());
		List<MgTextBox> boxes = program.textBoxes();
		// Relies on textBoxes() listing the boxes in the form's order.
		MgTextBox note = boxes.get(boxes.size() - 1); // txtNote, the form's last control, edits its text in the edit dialog
		assertTrue(note.getEditDialogEnabled());

		// a pull on the table raises the refresh event; the spinner stops when the server's answer is in
		SwipeRefreshLayout refresher = find(form, TableControl.class).getSwipeRefreshLayout();
		assertTrue(refresher.isEnabled());
		// setRefreshing does not call the listener, so the pull is played by calling the private
		// mListener by reflection. Renaming that field in the library breaks this line.
		refresher.setRefreshing(true);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
		// The spinner stopping shows the answer was handled; the wait gives up after 10 s.
		program.waitUntil(() -> !refresher.isRefreshing(), 10000);
		// The message lists every command the server got, to show why event 295 is missing.
		assertTrue(program.server.getReceivedCommands().toString(), program.received("magicevent=\"295\"") > 0);
		assertFalse(refresher.isRefreshing());
	}
}
