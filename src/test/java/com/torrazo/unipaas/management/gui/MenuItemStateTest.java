package com.torrazo.unipaas.management.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.EventBridge;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/** The state of the items of a task's menus (MenusContent) and the items its navigation drawer offers. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemStateTest {

	private static String entry(int uid, String text, String visible, String enabled) {
		// Program's obj repeats the uid. The visible and enabled elements are passed in whole, so
		// their order can be swapped.
		return "<MenuEntry><MenuType val=\"2\"/><MenuUid val=\"" + uid + "\"/><Description_U val=\"" + text + "\"/>" + visible
				+ enabled + "<Program obj=\"" + uid + "\" comp=\"0\"/></MenuEntry>";
	}

	private static final String Y = "<VISIBLE val=\"Y\"/>", N = "<VISIBLE val=\"N\"/>", E = "<Enabled val=\"Y\"/>",
			D = "<Enabled val=\"N\"/>";

	private MenuDefinition menu;

	@Before
	public void readMenus() {
		new EventBridge(); // the text translators, as ClientApp.start installs them
		String xml = "<Menus><Menu><Name val=\"Main\"/><MenuUid val=\"1\"/>" + entry(11, "Open", Y, E) + entry(12, "Hidden", N, E)
				+ entry(13, "Disabled", Y, D) + entry(14, "Late", E, Y) + "</Menu></Menus>";
		menu = new MenuTable(xml.getBytes(StandardCharsets.UTF_8)).getGroup(1);
	}

	private MenuItem item(int index) {
		// A fresh iterator is made on each call, so item(i) gives the same item however often it
		// is called.
		Iterator items = menu.itemIterator();
		for (int i = 0; i < index; i++)
			items.next();
		return (MenuItem) items.next();
	}

	/** an item is shown (VISIBLE) and can be picked (Enabled) apart, whatever the order the two come in */
	@Test
	public void visibleAndEnabledAreKeptApart() {
		String states = "";
		for (int i = 0; i < 4; i++)
			states += item(i).getLabel() + ":" + item(i).isVisible() + "/" + item(i).isEnabled() + " ";
		assertEquals("Open:true/true Hidden:false/true Disabled:true/false Late:true/true ", states);
	}

	/** the drawer offers the visible, enabled items only; a pick selects the item at its place in the drawer */
	@Test
	public void drawerLeavesOutHiddenAndDisabledItems() {
		EmptyWindow window = Robolectric.buildActivity(EmptyWindow.class).setup().get();
		MgNavigationDrawer drawer = (MgNavigationDrawer) GuiUtils.createNavigationDrawer(window);
		drawer.setNavigationDrawerMenu(menu);
		ListView list = drawer.findViewById(R.id.left_drawer);
		// Hidden (not visible) and Disabled (not enabled) are left out. Only Open and Late remain.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Late", list.getAdapter().getItem(1));
		// Position 1 in the drawer is Late, which is the menu's fourth item, item(3).
		list.performItemClick(null, 1, 1);
		assertSame(item(3), ((GuiControlData) drawer.getTag()).getMode());
	}
}
