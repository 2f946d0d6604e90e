package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/**
 * The start: MainActivity is launched with the url of the execution properties of the application server
 * (its stand-in); the program reads them, opens a context and shows the form of the program the server sends
 * (stubs/appserver/startup.xml) with the server's data; typing in its text box and pressing its button send
 * their events to the server, and the server's answer (commands/execoper.xml: Restock) updates the form.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	private AppServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver"));
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startsShowsTheServersFormAndSendsItsEvents() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();

		MyForm form = null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// the system starts the activities the program asks for (the window of each form)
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
		assertTrue(form.isShown());
		assertEquals("Items in stock", find(form, MgLabel.class).getText().toString());
		assertEquals("Restock", find(form, MgButton.class).getText().toString());
		// the text boxes show the fields of the current record, the table a row for each record (data/items.txt)
		MgTextBox name = find(form, MgTextBox.class);
		MgTextBox stock = null; // txtStock, the form's last control
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof MgTextBox)
				stock = (MgTextBox) form.getChildAt(i);
		assertEquals("Hammer", name.getText().toString().trim());
		assertEquals("12", stock.getText().toString().trim());
		assertEquals(4, find(form, ListView.class).getAdapter().getCount());
		// a header for each of the table's columns; the name cell of each row shows its record's name
		assertEquals(3, find(form, com.torrazo.controls.TableControl.class).getTableHeaderLayout().getChildCount());
		String names = "";
		for (int r = 0; r < 4; r++)
			names += find(find(form, ListView.class).getChildAt(r), MgTextBox.class).getText().toString().trim() + ";";
		assertEquals("Hammer;Screwdriver set;Tape measure;Work gloves;", names);

		// typing: each key the text box takes is an event of the task, sent to the server
		name.requestFocus();
		name.setText("");
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Nails".toCharArray()))
			name.dispatchKeyEvent(key);
		assertEquals("Nails", name.getText().toString());
		assertTrue(server.getReceivedCommands().toString(), waitFor("type=\"event\"", 10000));

		// the button runs the task's handler, whose operation the server executes (Restock: Qty 20 for each item)
		find(form, MgButton.class).performClick();
		assertTrue(server.getReceivedCommands().toString(), waitFor("type=\"execoper\" taskid=\"2\" handlerid=\"1\"", 10000));
		long end2 = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end2 && !stock.getText().toString().trim().equals("20")) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("20", stock.getText().toString().trim());
		assertEquals("Nails", name.getText().toString().trim()); // the typed name went to the server with the request
	}

	/**
	 * idles the main looper until the server received a command holding the text
	 */
	private boolean waitFor(String text, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String command : server.getReceivedCommands())
				if (command.contains(text))
					return true;
			Thread.sleep(20);
		}
		return false;
	}

	static <T> T find(View view, Class<T> type) {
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
