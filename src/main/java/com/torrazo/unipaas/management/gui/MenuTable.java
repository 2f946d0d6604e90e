/*
 * Builds the application's menu groups from XML bytes and answers lookups over them: a group by
 * name or by 1-based position, items by key across all groups, and items by id through nested
 * menus. The list of groups is filled once in the constructor by MenuXmlHandler. After that it is
 * only read or walked. Any item whose type position equals MENU's is treated as a container and
 * recursed into, so every search and initialisation walk covers the whole tree depth-first.
 * selectedId is only stored here.
 */
package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.util.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;

/** MBD object representing the whole menu tree of the application image */
public class MenuTable {
	/**
	 * Holds MenuDefinition objects in parse order; the 1-based positions used by indexOfName and
	 * getGroup index into this list.
	 */
	public ArrayList groups;
	
	/** id of the selected menu item */
	public int selectedId;

	
	/**
	 * Null or empty bytes leave groups empty. A parse failure is only logged, and any groups the
	 * handler added before it stay in the list.
	 */
	public MenuTable(byte[] xmlBytes) {
	    groups = new ArrayList();
		try {
			if (xmlBytes != null && xmlBytes.length > 0) {
				MenuXmlHandler handler = new MenuXmlHandler(groups);
				XmlParser parser = new XmlParser(handler);
				parser.parseBytes(xmlBytes);
			}
		} catch (Exception e) {
			EventHub.logWarning(e.getMessage() + ":" + e.toString());

		}
	}

	/**
	 * Depth-first search below current. Each child is compared before its own children are
	 * searched, and the first match in iteration order wins. Returns null if current is not a menu
	 * or nothing matches.
	 */
	private MenuItem findItemById(MenuItem current, int id) {
		MenuItem ret = null;
		if (current.getType().getPosition() == MenuItemType.MENU.getPosition()) { // is menu
			Iterator children = ((Menu)current).itemIterator();
			while (children.hasNext()) {
				MenuItem item = (MenuItem) children.next();
				if (item.getId() == id)
					return item;
				if (item.getType().getPosition() == MenuItemType.MENU.getPosition()) {
					MenuItem res = findItemById(item, id);
					if (res != null && res.getId() == id) {
						return res;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * @param target
	 * @return position (1-based) of group in table, or 0 if does not exist
	 */
	public int indexOfName(String target, boolean onlyDefault) {
		// With onlyDefault the search is skipped and 0 is returned, the same value as "not found".
		if (onlyDefault) {
			return 0;
		}
		int i = 1;
		for (Iterator it = groups.iterator(); it.hasNext();) {
			String name = ((MenuDefinition) it.next()).getName();
			// Groups with a null name are skipped; e.g. with groups named A and B, target B
			// returns 2.
			if (name != null && StringUtils.compare(name, target) == 0)
				return i;
			++i;
		}
		return 0;
	}

	/** @return group in table, or null if outside bounds */
	public MenuDefinition getGroup(int pos) {
		// Maps 1-based pos to list index pos-1; e.g. with 3 groups, pos 3 gives groups.get(2),
		// while pos 0 or 4 give null.
		return pos > 0 && groups.size() >= pos ? (MenuDefinition)groups.get(pos - 1) : null;
	}

	/**
	 * @return list of MenuItemRef for all items of all groups whose key matches
	 *         targetKey
	 */
	@SuppressWarnings("unchecked")
	public ArrayList collectItems(String targetKey, MenuDefinition currentGroup) {
		ArrayList ret = new ArrayList(); 
		for (Iterator it = groups.iterator(); it.hasNext();) {
			MenuDefinition gr = (MenuDefinition) it.next();
			// This is a reference comparison: only items from the exact currentGroup instance get
			// isEnabled true in their MenuItemRef.
			boolean current = gr == currentGroup;
			collectItemsGroups(targetKey, gr.itemIterator(), current, ret);
		}
		ret.trimToSize();
		return ret;
	}

	/**
	 * recursivly scan all children in tree - adding matching items to result set
	 */
	@SuppressWarnings("unchecked")
	private void collectItemsGroups(String targetKey, Iterator Items, boolean current, ArrayList result) {
		while (Items.hasNext()) {
			MenuItem item = (MenuItem) Items.next();
			String itemName = item.getKey();
			// A match is added and its children are still scanned, so a matching submenu and
			// matching items inside it both appear in the result.
			if (itemName != null && StringUtils.compare(itemName, targetKey) == 0) {
				collectItem(result, current, item);
			}
			
			if (item.getType().getPosition() == MenuItemType.MENU.getPosition()) { // is menu
				collectItemsGroups(targetKey, ((Menu)item).itemIterator(), current, result);
			}
		}
	}

	private void collectItem(ArrayList result, boolean current, MenuItem item) {
		MenuItemRef itemRef = new MenuItemRef();
		itemRef.isEnabled = current;
		itemRef.item = item;
		result.add(itemRef);
	}

	public Iterator iterateGroups() {
		return groups.iterator();
	}

	/**
	 * Calls disposeContextMenu on each group in list order, passing the same form.
	 */
	public void bindAll(BaseForm watchClosings) {
		for (int i = 0; i < groups.size(); ++i) {
			((MenuDefinition)groups.get(i)).disposeContextMenu(watchClosings);
		}
	}

	/**
	 * init text of current item, and recursivly do same for children appearing
	 * after refreshing this item
	 */
	public void initItemTree(MenuItem current) {
		// The parent's text is refreshed before its children are visited (pre-order), so each
		// child is initialised after its parent.
		current.refreshText();
		if (current.getType().getPosition() == MenuItemType.MENU.getPosition()) { // has children
			Iterator children = ((Menu)current).itemIterator();
			while (children.hasNext()) {
				MenuItem item = (MenuItem) children.next();
				initItemTree(item);
			}
		}
	}

	public void initAllItems() {
		for (Iterator it = groups.iterator(); it.hasNext();) {
			MenuDefinition gr = (MenuDefinition) it.next();
			Iterator Items = gr.itemIterator();
			while (Items.hasNext()) {
				MenuItem item = (MenuItem) Items.next();
				initItemTree(item);
			}
		}
	}

	public void setSelectedId(int id) {
		selectedId = id;
	}

	public void unbindAll(BaseForm watchClosings) {
		for (int i = 0; i < groups.size(); ++i) {
			((MenuDefinition)groups.get(i)).refreshControls(watchClosings);
		}
	}

	/**
	 * Same search as findItemById, but starting from every group's top-level items, with groups in
	 * list order; the first match wins, and null is returned if none matches.
	 */
	public MenuItem findById(int intValue) {
		MenuItem ret = null;
		for (Iterator it = groups.iterator(); it.hasNext();) {
			MenuDefinition gr = (MenuDefinition) it.next();
			Iterator Items = gr.itemIterator();
			while (Items.hasNext()) {
				MenuItem item = (MenuItem) Items.next();
				if (item.getId() == intValue) {
					return item;
				}
				if (item.getType().getPosition() == MenuItemType.MENU.getPosition()) {
					MenuItem res = findItemById(item, intValue);
					if (res != null && res.getId() == intValue) {
						return res;
					}
				}
			}
		}

		return ret;
	}
}
