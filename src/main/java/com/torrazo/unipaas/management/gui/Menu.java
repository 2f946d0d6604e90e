package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.MenuItemType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a menu in the runtime GUI structure, holding its child menu items.
 */
public class Menu extends MenuItem {
	/**
	 * Holds MenuItem objects only; renumberItems casts every entry to MenuItem.
	 */
	public ArrayList items = new ArrayList(); // all children items of this menu

	public Menu(MenuDefinition parentMenu) {
		super(MenuItemType.MENU, parentMenu);
	}

	/*
	 * Add an item to this menu.
	 * @param item - item to add
	 */
	public void addItem(MenuItem item) {
		// The parent is set before the item is stored, so every child in items points back to this
		// menu.
		item.setParent(this);
		items.add(item);
	}

	/*
	 * Insert an item to this menu.
	 * @param item - item to add
	 */
	public void insertItem(MenuItem item, int pos) {
		item.setParent(this);
		// pos must lie between 0 and the current item count, or ArrayList.add throws
		// IndexOutOfBoundsException.
		items.add(pos, item);
	}

	/*
	 * Renumber items - to be invoked after all items are added.
	 * @param recursive - whether to renumber sub menu items too
	 */
	public void renumberItems(boolean recursive) {
		Iterator it = itemIterator();
		MenuItem item;

		// Visible items get 1, 2, 3 in list order and hidden ones get -1; for example visible,
		// hidden, visible gives 1, -1, 2.
		for (int itemIndex = 0; it.hasNext(); ) {
			item = (MenuItem) it.next();
			if (item.isVisible()) {
				item.setIndex(++itemIndex);
			} else {
				item.setIndex(-1);
			}

			// if we need to renumber items of sub menu
			if (recursive) {
				// Each sub menu restarts its own numbering at 1.
				if (item.getType() == MenuItemType.MENU) {
					((Menu) item).renumberItems(recursive);
				}
			}
		}
	}

	public Iterator itemIterator() {
		return items.iterator();
	}
}
