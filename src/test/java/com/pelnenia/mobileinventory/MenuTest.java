package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;

/**
 * Menus: the task of the start (stubs/appserver-menus/startup.xml) sends its menus; its form shows the pulldown menu
 * as its navigation drawer: the visible, enabled items with their text and icon. Picking the event item runs the
 * task's handler of that event (its operation on the server), picking the program item runs the program
 * (execmenu; the server opens the program's task, commands/execmenu.xml).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MenuTest {

	private AppServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver-menus"));
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void drawerListsTheMenuAndItsItemsRunTheirJobs() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		EmptyWindow window = waitForWindow(null);
		MgNavigationDrawer drawer = window.getNavigationDrawer();
		ListView items = drawer.findViewById(R.id.left_drawer);
		MgTextBox qty = find(window.getForm(), MgTextBox.class);
		assertEquals("3", qty.getText().toString().trim());

		// the hidden item (Audit), the separator and the disabled item (Archive) are left out; the icon is the item's image
		assertEquals(2, items.getAdapter().getCount());
		TextView count = (TextView) items.getAdapter().getView(0, null, items);
		TextView suppliers = (TextView) items.getAdapter().getView(1, null, items);
		assertEquals("Count", count.getText().toString());
		assertNotNull(count.getCompoundDrawables()[0]);
		assertEquals("Suppliers", suppliers.getText().toString());
		assertNull(suppliers.getCompoundDrawables()[0]);

		// the event item: the task's handler of its event runs its operation on the server, which changes the record
		pick(drawer, items, 0);
		assertTrue(server.getReceivedCommands().toString(), waitFor("type=\"execoper\" taskid=\"2\" handlerid=\"1\""));
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !qty.getText().toString().trim().equals("7"))
			idle();
		assertEquals("7", qty.getText().toString().trim());

		// the program item: the server runs the item's program, whose form opens
		pick(drawer, items, 1);
		assertTrue(server.getReceivedCommands().toString(), waitFor("type=\"execmenu\" taskid=\"2\" mnuuid=\"13\""));
		EmptyWindow programWindow = waitForWindow(window);
		assertEquals("Suppliers of menu item 13", find(programWindow.getForm(), MgLabel.class).getText().toString());
	}

	/** the user opens the drawer and picks the item at the position */
	private static void pick(MgNavigationDrawer drawer, ListView items, int position) {
		drawer.openDrawer(Gravity.START, false);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		drawer.closeDrawer(Gravity.START, false); // the closing the pick started ends (no frames are drawn here)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** idles until a window other than the given one shows its form (and its drawer, for the first) */
	private EmptyWindow waitForWindow(EmptyWindow other) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null)
				Robolectric.buildActivity(EmptyWindow.class, started).setup();
			if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
				EmptyWindow window = (EmptyWindow) CoreApplication.getInstance().currentActivity;
				if (window != other && window.getForm() != null && window.getForm().isShown()
						&& (other != null || window.getNavigationDrawer() != null && window.getNavigationDrawer().getMenu() != null))
					return window;
			}
		}
		throw new AssertionError("no form window opened");
	}

	/** idles the main looper until the server received a command holding the text */
	private boolean waitFor(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			for (String command : server.getReceivedCommands())
				if (command.contains(text))
					return true;
		}
		return false;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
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
