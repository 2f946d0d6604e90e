/*
 * Handles a tap on a navigation drawer row. It looks for the menu item whose id matches the id
 * stored for that list position and sets it as the drawer control's mode. It then marks the drawer
 * initialized and closes it, which the drawer toggle treats as a menu selection.
 */
package com.torrazo.controls;

import android.view.View;
import android.widget.AdapterView;

import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.management.gui.MenuItem;

import java.util.Iterator;

class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
     NavigationDrawerItemClickListener(MgNavigationDrawer mgNavigationDrawer) {
        drawer = mgNavigationDrawer;
    }
    final MgNavigationDrawer drawer;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Iterator<MenuItem> navMenuItems = drawer.getMenu().itemIterator();
        GuiControlData cgd = (GuiControlData)drawer.selfRef.getTag();
        // The mode is cleared first, so a row with no matching menu item leaves it null; the cast
        // selects the MenuManager overload of setMode.
        cgd.setMode((MenuManager)null);
        MenuItem mi;
        while(navMenuItems.hasNext()) {
            mi = navMenuItems.next();
            if (mi.getId() == drawer.itemIds.get(position)) {
                cgd.setMode(mi);
                break;
            }
        }
        // Must be set before closing, because the close callback checks it to decide whether to
        // raise the menu event.
        drawer.initialized = true;
        drawer.selfRef.closeDrawers();
    }
}
