package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnenia.appserver.AppServerStandIn;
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
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;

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

	private AppServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver/controls"));
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void controlsShowTheirPropertiesAndTheTableRefreshesOnAPull() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		MyForm form = null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null)
				Robolectric.buildActivity(EmptyWindow.class, started).setup();
			if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
				form = ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm();
				ListView rows = find(form, ListView.class);
				if (rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 0 && form.isShown())
					break;
			}
			Thread.sleep(20);
		}
		assertNotNull("no form window opened", form);

		MgLabel label = find(form, MgLabel.class);
		assertEquals("Paints in stock", label.getText().toString());
		assertEquals(Color.BLUE, label.getCurrentTextColor()); // colour 5: blue on yellow
		assertEquals(Color.YELLOW, Color.argb(label.getBackgroundColor().getAlpha(), label.getBackgroundColor().getRed(),
				label.getBackgroundColor().getGreen(), label.getBackgroundColor().getBlue()));
		assertEquals(Typeface.BOLD, label.getTypeface().getStyle()); // font 1: bold serif

		MgComboBox combo = find(form, MgComboBox.class);
		assertEquals(3, combo.getAdapter().getCount());
		assertEquals("Green", combo.getSelectedItem()); // the record's colour
		MgRadioPanel radio = find(form, MgRadioPanel.class);
		assertEquals(3, radio.getItems().size());
		assertEquals(1, radio.getSelectedSegmentIndex()); // Medium

		MgTabControl tab = find(form, MgTabControl.class);
		assertEquals(2, tab.getTabPages().size());
		assertEquals(2, tab.getSlidingTabLayout().getTabCount());
		assertEquals("General", find(tab.getSlidingTabLayout(), android.widget.TextView.class).getText().toString());
		assertEquals("Options", find(form, MgGroupBox.class).getTitle());
		assertNotNull(find(form, MgPictureBox.class).getDrawable());
		assertEquals("Visit our site", find(form, MgLinkLabel.class).getText().toString());
		assertTrue(find(form, ColoredSwitch.class).isChecked());
		MgTextBox note = null; // txtNote, the form's last control, edits its text in the edit dialog
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof MgTextBox)
				note = (MgTextBox) form.getChildAt(i);
		assertTrue(note.getEditDialogEnabled());

		// a pull on the table raises the refresh event; the spinner stops when the server's answer is in
		SwipeRefreshLayout refresher = find(form, TableControl.class).getSwipeRefreshLayout();
		assertTrue(refresher.isEnabled());
		refresher.setRefreshing(true);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
		end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && refresher.isRefreshing()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(server.getReceivedCommands().toString(), server.getReceivedCommands().toString().contains("magicevent=\"295\""));
		assertFalse(refresher.isRefreshing());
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
