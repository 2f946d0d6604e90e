package com.torrazo.unipaas;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.*;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.Menu;
import com.torrazo.unipaas.management.gui.MenuDefinition;
import com.torrazo.unipaas.management.gui.MenuItem;
import com.torrazo.unipaas.management.gui.MenuItemRef;
import com.torrazo.unipaas.management.gui.MenuTable;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MsgInterface;

/**
 * Caches one parsed MenuTable per task menu name; entries are added on first use and never removed
 * here.
 */
public class MenuManager {
	/**
	 * Keyed by the task's menu name; Hashtable rejects null keys, which is why getMenuBar skips
	 * tasks without a name.
	 */
	private Hashtable menuCache ;
	/**
	 * Id of the last handled menu item, set by handleGuiUpdate.
	 */
	private int menuId;

	/*
	 * Constructor MenuManager
	 */
	public MenuManager() {
		menuCache = new Hashtable();
	}

	/*
	 * Function: findItemByPath Loop over path elements until it finds target
	 * item information: container - the root in which we used to search for
	 * items (MenuDefinition / Menu) path - path to item to find ([MENU
	 * NAME]\[ITEM KEY]\[ITEM KEY]) container_ptr - will be set by function to
	 * return the parent container of the path of the new item itemPosition_ptr
	 * - will be set by function to return the location of the new item ret -
	 * false when an element in the path is missing.
	 */
	private static Boolean findItemByPath(Object container, String path, Holder container_ptr, Holder itemPosition_ptr) {
		Object parentContainer, currentContainer;
		MenuItem currentMenuItem = null;
		Boolean tempResult, endPathWithSlash, found;
		int itemPos;
		String[] pathParts;

		found = false;
		endPathWithSlash = false;
		parentContainer = null;
		itemPos = 0;
		tempResult = false;

		// A trailing backslash means "insert inside this menu item" rather than after it.
		if (path.endsWith("\\")) {
			endPathWithSlash = true;
		}

		// Break the path into elements
		pathParts = path.split("\\\\");

		// Loop over the path elements - find target container
		currentContainer = container;

		// split drops trailing empty parts, so "File\Open\" yields ["File","Open"]; an empty path
		// or a leading backslash gives an empty first part, ending the loop with nothing found.
		for (String elementKey : pathParts) {
			if (StringUtils.isNullOrEmpty(elementKey)) {
				break;
			}

			// itemPos counts every item before the match at this level, including items without a
			// key.
			itemPos = 0; // reset the position
			Iterator i;
			if (currentContainer.getClass() == MenuDefinition.class) {
				i = ((MenuDefinition) currentContainer).itemIterator();
			} else if (currentContainer.getClass() == Menu.class) {
				i = ((Menu) currentContainer).itemIterator();
			} else {
				break;
			}

			found = false;
			while (i.hasNext()) {
				currentMenuItem = ((MenuItem) i.next());
				// Items with a null key never match but still advance itemPos.
				if (currentMenuItem.getKey() == null) {
					found = false;
				} else if (currentMenuItem.getKey().equals(elementKey)) {
					found = true;
					break;
				}

				itemPos++;
			}

			if (!found) {
				break; // the element isn't found
			}

			// We found the current path element, so the current container
			// becomes the parent and the found item the target container
			parentContainer = currentContainer;
			currentContainer = currentMenuItem;
		}

		// Example: "File" is the third item (itemPos 2). "File\" returns the File menu with
		// position 0, while "File" returns its parent with position 3, right after it. A non-menu
		// item with a trailing backslash yields false.
		if (found) {
			// we've found a full path
			if (currentMenuItem.getType() == MenuItemType.MENU) {
				// It's a Menu item, add it as the last element
				if (endPathWithSlash) {
					// Add it to the menu item itself
					itemPosition_ptr.value = 0;
					container_ptr.value = currentContainer;
				} else {
					// add it to the item's siblings
					itemPosition_ptr.value = itemPos + 1;
					container_ptr.value = parentContainer;
				}
				tempResult = true;
			} else {
				if (!endPathWithSlash) {
					itemPosition_ptr.value = itemPos + 1;
					container_ptr.value = parentContainer;
					tempResult = true;
				}
			}
		}

		// The holders are written only when true is returned.
		return tempResult;
	}

	/*
	 * Build the item's path: the names of its parents and its own, each
	 * followed by ";"
	 */
	private static String buildPathKey(Object mitem) {
		// Recursion stops at an item with no parent; "Save" under "File" gives "File;Save;". Names
		// are used, not keys.
		String keyString = "";
		MenuItem item = (MenuItem) mitem;
		MenuItem itemParent;

		if (item != null) {
			itemParent = (MenuItem) item.getParent();
			keyString = "";

			if (itemParent != null) {
				keyString = buildPathKey(itemParent);
			}

			keyString += item.getName();
			keyString += ";";
		}

		return keyString;
	}

	/*
	 * Collect all the menu entries matching the specified path in all the
	 * tasks of the given handle
	 */
	private ArrayList collectMenuEntries(long handle, String path, MenuDefinition menuDef) {
		ArrayList menuItems = new ArrayList();
		ArrayList items;
		// The path is trimmed before matching, so surrounding spaces never take part in the
		// lookup.
		path = path.trim();

		MenuTable menu;
		// Tasks of the handle are walked by sub id 0, 1, 2… until getTask returns null; a task
		// without a menu bar is skipped without ending the walk.
		BaseTask task = (BaseTask)DateTimeFormats.getInstance().getTask(handle, 0);

		int sub_id = 0;

		while (task != null) {
			// check for menu item in the task
			menu = getMenuBar(task);
			if (menu != null) {
				items = menu.collectItems(path, menuDef);
				if (null != items) {
					menuItems.addAll(items);
				}
			}
			// continue with the next task
			task = (BaseTask)DateTimeFormats.getInstance().getTask(handle, ++sub_id);
		}

		return menuItems;
	}

	/*
	 * Update menu item.
	 */
	private static void updateMenuItemState(MenuItem item, boolean pos, BaseTask task) {
		// Disabled items are left untouched.
		if (item.isEnabled()) {
			item.updateStateWithTask(false, true, false, null);
			item.updateStateFor(true, false, pos, task, null);
		}
	}

	/**
	 * @param menuDef
	 * @param menuItemKey
	 * @return - "true" if an item with the key is found, otherwise "false"
	 */
	private boolean containsItemNamed(MenuDefinition menuDef, String menuItemKey) {
		String currentKey = "";
		boolean duplicatedName = false;

		// Stops at the first match; compares item keys, and items with a null key never match.
		for (Iterator menuItems_iter = menuDef.itemIterator(); !duplicatedName
				&& menuItems_iter.hasNext();) {

			currentKey = ((MenuItem) menuItems_iter.next()).getKey();
			duplicatedName = currentKey != null
					&& StringUtils.compare(currentKey, menuItemKey) == 0;
		}
		return duplicatedName;
	}

	private MenuDefinition getMenuOfTask(BaseTask task) {
		MenuDefinition menu = null;
		BaseForm pForm = null;
		BaseForm form = task.getFormRoot();

		// Prefers the top-most frame form, falls back to the root form; null when the task has no
		// form root.
		pForm = (form != null) ? form.getTopMostFrameForm() : null;

		if (pForm == null) {
			pForm = form;
		}

		menu = (pForm != null) ? pForm.getMenuDefinition() : menu;
		return menu;
	}

	public int getMenuId() {
		return menuId;
	}

	/*
	 * Get the menu at the given index, prepared for the form and style when
	 * requested
	 */
	public MenuDefinition getMenuItemForStyle(BaseTask task, int index, MenuStyle style, BaseForm form, boolean prepare) {
		MenuDefinition menuItem = null;

		// Returns null when the task has no menu content or no group exists at the index.
		if (task.hasMenuContent()) {
			MenuTable menu = getMenuBar(task);

			if (menu != null) {
				menuItem = menu.getGroup(index);
				// The menu is built only if it does not exist yet for this form and style.
				if (prepare && menuItem != null && !menuItem.hasMenu(form, style)) {

					if (style == MenuStyle.MENU_STYLE_CONTEXT) {
						// mark context menu as possible for execution only when
						// it has at least 1 sub-item
						if (menuItem.hasVisibleItems()) {
							menuItem.buildMenu(form, style);
						} else {
							menuItem = null;
						}
					} else {
						menuItem.buildMenu(form, style);
					}
				}
			}
		}

		return menuItem;
	}

	/*
	 * Get menu for specific task
	 */
	public MenuTable getMenuBar(BaseTask task) {
		MenuTable menuBar = null;
		if (task != null) {
			// A task without a menu name is never cached and gets null.
			String menu_key = task.getNoCacheMenuName();
			if (menu_key != null) {
				menuBar = (MenuTable) menuCache.get(menu_key);
				if (menuBar == null) {
					// create the menu from the task's menu content
					try {
						// On a parse failure the error is logged and nothing is cached, so the
						// next call tries again and null is returned now.
						byte[] menuXML = task.getMenuContent();
						menuBar = new MenuTable(menuXML);
						// mark all top level menus as static
						int index = task.getFirstIndexValue();
						for (Iterator di = menuBar.iterateGroups(); di.hasNext();) {
							MenuDefinition mDef = ((MenuDefinition) di.next());
							mDef.setStatic(true);
							mDef.setComponentIndex(index);
						}

						menuCache.put(menu_key, menuBar);
					} catch (Exception e) {
						String errMessage = e.getMessage() + ":" +e.toString();
						EventHub.logError(errMessage);
					}
				}
			}
		}

		return menuBar;
	}

	/*
	 * Get item's program position
	 */
	public TaskKey getItemPosition(int itemID, BaseTask task) {
		// The id must belong to a program item of a task that has a menu bar.
		MenuTable menu = getMenuBar(task);
		ProgramItem item = (ProgramItem) menu.findById(itemID);
		return new TaskKey(item.componentIdx, item.programIdx, 0, true);
	}

	public String getMenuPath(BaseTask task, BaseTask childTask) {
		MenuTable menu = getMenuBar(task);
		int menuID = childTask.getMenuUid();
		// Without a menu uid on the child task, the last clicked id of its top-most frame form is
		// used; an id of 0 yields "".
		if (0 == menuID) {
			menuID = childTask.getForm().getTopMostFrameForm().lastClickedMenuId;
		}
		String result;
		if (menu != null && menuID != 0) {
			MenuItem item = menu.findById(menuID);
			String path = "";

			if (item != null) {
				path = buildPathKey(item);
			}
			// drop the trailing ";"
			result = path.length() > 0 ? path.substring(0, path.length() - 1) : path;

		} else {
			result = "";
		}
		return result;
	}

	/*
	 * Set menu identifier
	 */
	public void setMenuId(int id) {
		menuId = id;
	}

	/*
	 * Handle the selection of a menu entry according to its type.
	 */
	public void handleGuiUpdate(com.torrazo.unipaas.gui.MenuManager in_item, ControlAttributes attributes, boolean systemCommandFlag) {
		BaseTask task;

		try {

			// attributes must be a BaseForm and in_item a MenuItem; any exception, including a bad
			// cast, is logged, not thrown.
			task = ((BaseForm) attributes).getTask();

			// Recorded before dispatch, so the id is set even if the handler throws.
			task.getFormRoot().lastClickedMenuId = ((MenuItem) in_item).getId();
			setMenuId(((MenuItem) in_item).getId());

			if (in_item instanceof ProgramItem) {
				EventHub.handleProgramItem(task.getContextId(), (ProgramItem) in_item, attributes, systemCommandFlag);
			} else if (in_item instanceof OsCommandItem) {
				EventHub.handleOsCommand(task.getContextId(), (OsCommandItem) in_item, attributes);
			} else {
				if (in_item instanceof EventMenuItem) {
					int alt_event_id = ((EventMenuItem)in_item).getEventCode();
					EventMenuItem menuItem = (EventMenuItem) in_item;
					// A positive custom event id wins; with custom id 0 and event code 12, 12 is
					// used.
					int eventID = menuItem.customEventId > 0 ? menuItem.customEventId : alt_event_id;
					EventHub.handleEventMenuItem(task.getContextId(), (EventMenuItem) in_item, attributes, eventID);
				}
			}
		} catch (Exception e) {
			String errMessage = e.getMessage() + ":" +e.toString();
			EventHub.logError(errMessage);
		}
	}

	/**
	 * Move the items of a menu into the menu of the destination task.
	 *
	 * @param task Origin task
	 * @param dest_task Destination task
	 * @param source_id index of the source menu
	 * @param dest_key path in the destination menu
	 */
	public boolean moveMenuItem(BaseTask task, BaseTask dest_task, int source_id, String dest_key) {
		Boolean ret = false;
		MenuTable menu = getMenuBar(task);
		MenuDefinition srcMitem = menu.getGroup(source_id);
		MenuDefinition destMenu = getMenuOfTask (dest_task);
		BaseForm frm = null;
		// frm stays null when the destination task has no form.
		if (dest_task.getForm() == null) {
			frm = null;
		} else {
			frm = dest_task.getForm().getTopMostFrameForm();
		}

		if (srcMitem == null) {
			ret = false;
		} else if (destMenu != null && frm.getPulldownMenuNumber() > 0 && source_id != frm.getPulldownMenuNumber()) {
			MenuDefinition srcMenu = (MenuDefinition) srcMitem.duplicate();
			MenuDefinition desMenu = frm.getMenuDefinition();
			boolean isStaticParent;

			isStaticParent = frm.isStaticMenu(desMenu);

			// Empty key: if the form has no pulldown menu yet, the source simply becomes its
			// pulldown menu; otherwise all source items are appended at the end.
			if (StringUtils.isNullOrEmpty(dest_key)) {
				if (destMenu.getItem((ControlAttributes) frm, MenuStyle.MENU_STYLE_PULLDOWN) == null) {
					frm.setPulldownMenuNumber(source_id, true);
					ret = true;
				} else if (!StringUtils.isNullOrEmpty(srcMenu.getName())) {
					for (Iterator mitemsIter = srcMenu.itemIterator(); mitemsIter.hasNext();) {
						MenuItem mb = (MenuItem) mitemsIter.next();

						desMenu.addItem(mb);
						mb.setManager(desMenu);
						mb.setIndex(-1);
						updateMenuItemState(mb, isStaticParent, dest_task);
					}
					ret = true;
				}
			} else {
				// A doubled backslash, i.e. an empty path element, rejects the key.
				if (dest_key.indexOf("\\\\") >= 0) {
					ret = false;
				} else {
					if (!StringUtils.isNullOrEmpty(srcMenu.getName())) {
						Integer dest_num = 0;
						Integer itemPosition;
						MenuItem currentMenuItem;
						Object menuItemParent;
						// Only trailing spaces are trimmed; a trailing backslash is kept, since
						// findItemByPath uses it.
						String searchStr = StringUtils.trimEnd(dest_key, new Character[]{Character.valueOf(' ')});
						Holder container_ptr = new Holder(null);
						Holder itemPosition_ptr = new Holder(dest_num);

						ret = findItemByPath(desMenu, searchStr, container_ptr, itemPosition_ptr);
						menuItemParent = container_ptr.value;
						itemPosition = (Integer)itemPosition_ptr.value;

						if (ret) {
						Iterator mitemsIter = srcMenu.itemIterator();
						// Items go in consecutively from itemPosition, keeping source order:
						// position 3 with two items fills 3 and 4.
						if (menuItemParent.getClass() == MenuDefinition.class) {
							int cnt = 0;
							while (mitemsIter.hasNext()) {
								currentMenuItem = (MenuItem) mitemsIter.next();
								desMenu.insertItem(currentMenuItem, itemPosition + cnt);
								currentMenuItem.setManager(desMenu);
								currentMenuItem.setIndex(-1);
								updateMenuItemState(currentMenuItem, isStaticParent, dest_task);
								++cnt;
							}
						} else {
							int cnt = 0;
							while (mitemsIter.hasNext()) {
								currentMenuItem = (MenuItem) mitemsIter.next();
								currentMenuItem.setManager(((MenuItem) menuItemParent).getManager());
								currentMenuItem.setParent((MenuItem) ((MenuItem) menuItemParent).getParent());
								currentMenuItem.setIndex(-1);
								((Menu) menuItemParent).insertItem(currentMenuItem, itemPosition + cnt);
								updateMenuItemState(currentMenuItem, isStaticParent, dest_task);
								++cnt;
							}
						}
						}
					}
				}
			}
		} else if (frm != null && frm.getPulldownMenuNumber() == 0) {
			frm.setPulldownMenuNumber(source_id, true);
			ret = true;
		}

		// Invalidate
		if (ret == true && menu != null) {
			menu.unbindAll(frm);
		}

		// Return
		return ret;
	}

	/**
	 * No-op; the menu cache is kept.
	 */
	public void reset() {
	}
	
	public void refreshMenuStyles(BaseTask task) {
		BaseForm form = task.getForm();
		if (form == null){
			return;
		}
		BaseForm formtmp;

		// A subform uses its container form, lifted to the top-most frame form when the container
		// is a frame member.
		if (form.isSubForm()) {
			formtmp = form.getSubFormCtrl().getContainerForm();
			if (formtmp.isFrameFormMember()) {
				formtmp = formtmp.getTopMostFrameForm();
			}
		} else {
			formtmp= form.getTopMostFrameForm();
		}

		// Falls back to the top-most form when no frame form was found.
		if (formtmp == null){
			formtmp = form.getTopMostForm();
		}

		if (formtmp != null) {
			MenuStyle[] menuStyles = {MenuStyle.MENU_STYLE_PULLDOWN, MenuStyle.MENU_STYLE_CONTEXT,
					MenuStyle.MENU_STYLE_TOOLBAR};
			// Styles with no menu on the form are skipped.
			for (MenuStyle menuStyle : menuStyles) {
				MenuDefinition menuItem = formtmp.getMenu(menuStyle);
				if (menuItem != null) {
					menuItem.updateMenuInstance(task.getForm(), menuStyle);
				}
			}
		}
	}

	/*
	 * Change item's enable state
	 */
	public boolean setMenuItemEnabled(BaseTask task, String key, boolean enabled) {

		MenuDefinition menuOfTask = getMenuOfTask(task);
		ArrayList menuItems = collectMenuEntries(task.getContextId(), key, menuOfTask);
		boolean shouldRefresh = false;
		if (menuItems != null) {
			for (Object itemsO : menuItems) {
				MenuItemRef itemRef = (MenuItemRef) itemsO;
				MenuItem mitem = itemRef.item;
				// A refresh is needed when any matched entry reports isEnabled.
				shouldRefresh |= itemRef.isEnabled;
				mitem.updateStateFor(enabled, false, itemRef.isEnabled, task, null);
			}
		}
		// Check if we need to refresh the task's menu
		if (enabled && shouldRefresh) {
			BaseTask taskWithMenu = (BaseTask)DateTimeFormats.getInstance().getTask(task.getContextId(), 0);
			MenuTable menuTable = getMenuBar(taskWithMenu);
			BaseForm handlerForm = task.getFormRoot();
			BaseForm compForm = handlerForm.getTopMostFrameForm();
			menuTable.unbindAll(compForm != null ? compForm : handlerForm);
		}
		// Always returns true, even when nothing matched.
		return true;
	}

	public boolean setMenuItemText(BaseTask task, String key, String text) {
		boolean result = false;

		MenuDefinition menuOfTask = getMenuOfTask(task);
		ArrayList menutItems = collectMenuEntries(task.getContextId(), key, menuOfTask);
		if (menutItems != null) {
			for (Object itemsO : menutItems) {
				MenuItemRef menuItem = null;
				// An entry is either a ref or a list of refs; for a list only its last ref is
				// used.
				if (itemsO instanceof MenuItemRef) {
					menuItem = (MenuItemRef)itemsO;
				} else if (itemsO instanceof ArrayList) {
					for (Iterator menuItems_iter = ((ArrayList) itemsO).iterator(); null != menuItems_iter && menuItems_iter.hasNext();) {
						Object next = menuItems_iter.next();
						if (next instanceof MenuItemRef) {
							menuItem = (MenuItemRef)next;
						}
					}
				} else {
					// An entry of another type returns false at once, even if earlier entries were
					// already updated.
					return false;
				}
				if (null == menuItem ) {
					AppLogger.getInstance().logDevelopment("This is an Error no menu value MenuManager:466");
					continue;
				}
				menuItem.item.setText(text, menuItem.isEnabled);
				result = true;
			}
		}
		return (result);
	}

	/*
	 * Change the Checked information on the menu
	 */
	public boolean setMenuItemChecked(BaseTask task, String key, boolean check) {
		MenuDefinition menuOfTask = getMenuOfTask(task);
		ArrayList menuItems = collectMenuEntries(task.getContextId(), key, menuOfTask);

		if (menuItems != null) {
			for (Object itemsO : menuItems) {
				MenuItemRef itemRef = (MenuItemRef) itemsO;
				itemRef.item.setChecked(check, itemRef.isEnabled);
			}
		}
		// Items are updated first; the message is written only when the key also matches a
		// top-level item key, and true is returned regardless.
		if (menuOfTask != null) {
			if (containsItemNamed(menuOfTask, key)) {
				DateTimeFormats.writeMessage(task,	"Check/UnCheck of top level menu item is not allowed", false);
			}
		}
		return true;
	}

	/*
	 * Apply the state to the matching menu items; warn when one of them is an
	 * internal event item
	 */
	public boolean fireMenuItemEvent(BaseTask task, String key, boolean internalOrigin) {
		MenuDefinition menuOfTask = getMenuOfTask(task);
		ArrayList menuItems = collectMenuEntries(task.getContextId(), key, menuOfTask);
		if (menuItems != null) {
			MenuItem mitem;
			boolean invalidMenu = false;
			for (Object o : menuItems) {
				MenuItemRef itemRef = (MenuItemRef) o;
				mitem = itemRef.item;
				// Every matched item is updated; a single message is written after the loop if any
				// was an internal event item.
				invalidMenu |= mitem.getType() == MenuItemType.INTERNAL_EVENT;
				mitem.updateEnabledByName(internalOrigin, true, true, key, itemRef.isEnabled);
			}
			if (invalidMenu) {
				DateTimeFormats.writeLocalizedMessage(task,	MsgInterface.INTERNAL_EVENT_MENU_MSG, false);
			}
		}

		return true;
	}

	/**
	 * Find the menu item id by key.
	 */
	public int getMenuItemId(BaseTask task, String key, boolean is_property) {
		MenuTable menu = getMenuBar(task);
		// 0 when the task has no menu bar.
		return menu != null ? menu.indexOfName(key, is_property) : 0;
	}

}
