package com.pelnenia.mobileinventory;

import static com.pelnenia.mobileinventory.ProgramDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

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

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver-menus");

	@Test
	public void drawerListsTheMenuAndItsItemsRunTheirJobs() throws Exception {
		program.launch();
		// the drawer and its menu come after the form, so the wait is on them
		program.waitForForm(f -> program.window.getNavigationDrawer() != null && program.window.getNavigationDrawer().getMenu() != null);
		EmptyWindow window = program.window;
		MgNavigationDrawer drawer = window.getNavigationDrawer();
		ListView items = drawer.findViewById(R.id.left_drawer);
		MgTextBox qty = find(window.getForm(), MgTextBox.class);
		// the record's quantity before any item is picked
		assertEquals("3", qty.getText().toString().trim());

		// the hidden item (Audit), the separator and the disabled item (Archive) are left out; the icon is the item's image
		assertEquals(2, items.getAdapter().getCount());
		TextView count = (TextView) items.getAdapter().getView(0, null, items);
		TextView suppliers = (TextView) items.getAdapter().getView(1, null, items);
		assertEquals("Count", count.getText().toString());
		// index 0 is the drawable at the start of the text, where the item's icon goes
		assertNotNull(count.getCompoundDrawables()[0]);
		assertEquals("Suppliers", suppliers.getText().toString());
		assertNull(suppliers.getCompoundDrawables()[0]);

		// the event item: the task's handler of its event runs its operation on the server, which changes the record
		pick(drawer, items, 0);
		// the commands the server received are in the message when the command is not found
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("type=\"execoper\" taskid=\"2\" handlerid=\"1\""));
		// the server's answer to the operation sets the quantity to 7
		program.waitUntil(() -> qty.getText().toString().trim().equals("7"), 10000);
		assertEquals("7", qty.getText().toString().trim());

		// the program item: the server runs the item's program, whose form opens
		pick(drawer, items, 1);
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("type=\"execmenu\" taskid=\"2\" mnuuid=\"13\""));
		// the program's form opens in a new window
		MyForm programForm = program.waitForForm(f -> program.window != window);
		assertEquals("Suppliers of menu item 13", find(programForm, MgLabel.class).getText().toString());
	}

	/** the user opens the drawer and picks the item at the position */
	private static void pick(MgNavigationDrawer drawer, ListView items, int position) {
		// false: opened and closed without the animation
		drawer.openDrawer(Gravity.START, false);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		drawer.closeDrawer(Gravity.START, false); // the closing the pick started ends (no frames are drawn here)
		// runs what the pick posted on the main thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
