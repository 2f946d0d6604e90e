/*
 * A DrawerLayout that fills its drawer list from a menu definition. The constructor needs an
 * EmptyWindow context. It registers the drawer with GuiUtils and installs a toggle that is both
 * the drawer listener and the action bar's home button. setNavigationDrawerMenu keeps only
 * selectable items: their labels go to the adapter list, and their ids and non-empty descriptions
 * are keyed by list position. It then binds the R.id.left_drawer list to a click listener and
 * adapter that receive this drawer.
 */
package com.torrazo.controls;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ListView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.management.gui.MenuDefinition;
import com.torrazo.unipaas.management.gui.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;

public class MgNavigationDrawer extends DrawerLayout {
  MyForm                             form;
  /**
   * Maps a drawer list position to the id of its menu item.
   */
  SparseIntArray                     itemIds    = new SparseIntArray();
  /**
   * Maps a list position to the item's description, only for items whose description is non-empty.
   */
  SparseArray                        itemTitles = new SparseArray();

  MgNavigationDrawer                 selfRef    = null;
  ListView                           drawerList = null;
  ArrayList<String>                  menuItems  = new ArrayList<String>();
  private ActionBarDrawerToggle      drawerToggle = null;                                 // This is the drawer
                                                                                          // toggle
  MenuDefinition                     menu       = null;

  EmptyWindow                        emptyWindow  = null;
  boolean                            hasTitles    = false;
  boolean                            initialized  = false;

  public MgNavigationDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The context is cast directly, so a context that is not an EmptyWindow fails with
    // ClassCastException.
    emptyWindow = (EmptyWindow) context;
    GuiUtils.attachDrawer(this);

    // Must follow the emptyWindow assignment, because the toggle and the action bar calls use it.
    setupDrawerToggle();
    selfRef = this;
  }

  private boolean isSelectableItem(MenuItem menuItem) {
    // An item is listed only when it is neither a separator nor a submenu, and is both visible and
    // enabled.
    return menuItem.getType() != MenuItemType.SEPARATOR && menuItem.getType() != MenuItemType.MENU
        && true == menuItem.isVisible() && true == menuItem.isEnabled();
  }

  public void setupDrawerToggle() {
    drawerToggle = new NavigationDrawerToggle(this, emptyWindow, this, R.string.empty,
        R.string.empty);
    emptyWindow.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    emptyWindow.getSupportActionBar().setHomeButtonEnabled(true);
    setDrawerListener(drawerToggle);
  }

  public MyForm getForm() {
    return form;
  }

  public MenuDefinition getMenu() {
    return menu;
  }

  public ActionBarDrawerToggle getToggle() {
    return drawerToggle;
  }

  public void setForm(MyForm form) {
    this.form = form;
  }

  /**
   * set a menu to the drawer; the menu is defined according to the form menu. separators, sub menus and
   * invisible or disabled items are omitted
   * 
   * @param menu
   */
  public void setNavigationDrawerMenu(MenuDefinition menu) {
    this.menu = menu;
    Iterator<MenuItem> items = menu.itemIterator();
    // Counts listed items only, so the keys match list positions. For menu [Open, separator,
    // Save], Open is 0 and Save is 1.
    int itemNum = 0;

    while (items.hasNext()) {
      MenuItem curItem = items.next();

      if (isSelectableItem(curItem)) {
        // the drawer list shows the item text; its icon is the item's image file (description)
        menuItems.add(curItem.getLabel());
        itemIds.append(itemNum, curItem.getId()); // save the index of item vs. item id
        // Items with null or empty descriptions get no title entry. hasTitles becomes true once
        // any item has one.
        if ((null != curItem.getDescription()) && !"".equals(curItem.getDescription())) {
          itemTitles.append(itemNum, curItem.getDescription());
          this.hasTitles = true; // set the flag true
        }

        ++itemNum;
      }
    }

    // Set the adapter for the list view
    this.drawerList = (ListView) this.findViewById(R.id.left_drawer);
    this.drawerList.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
    this.drawerList.setAdapter(new DrawerItemAdapter(this, this.emptyWindow, R.layout.drawer_list_item,
        this.menuItems));
  }
}
