package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuImageMode;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.low.ControlHandle;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.SystemUtils;

import java.util.Collection;
import java.util.Iterator;

/**
 * Node of a menu tree; Menu instances keep their children in items, which the methods below walk
 * depth-first.
 */
public class MenuItem extends MenuManager implements Cloneable {

	// unique key - if specified any menu command (item or group), with the same
	// key is enabled/disabled simultaneously with this one
	private String key2;

	// the position of this item
	private int index;

	private int level;

	private MenuDefinition manager;

	// unique id of the item in the menus of the application
	private int uid;

	private int toolGroup;

	private String tooltip;

	public MenuItem(MenuItemType type, MenuDefinition m) {
		super();
		setType(type);
		setManager(m);
		// -1 marks the level as unset until the first setIndex call.
		level = -1;
	};

	/// <summary>
	/// return the distance of menuItem under menu
	/// </summary>
	/// <param name="form"></param>
	/// <param name="order"></param>
	/// <param name="menuItem"></param>
	/// <returns></returns>
	private int countUntil(BaseForm form, int order, MenuItem menuItem) {
		// Counts leaf items rendered at the given order that precede menuItem in the pulldown
		// menu; if menuItem is never found, every such item is counted.
		Iterator iterator = form.getMenu(MenuStyle.MENU_STYLE_PULLDOWN).itemIterator();
		boolean holderTarget = false;
		int total = 0;

		// Traverse menu items from the root
		while (iterator.hasNext()) {
			MenuItem item = (MenuItem) iterator.next();
			// The found flag travels in a Holder so recursive calls can report it back to this
			// loop.
			Holder flagHolder = new Holder(holderTarget);
			total += item.countUntilTarget(form, order, menuItem, flagHolder);
			holderTarget = (Boolean) flagHolder.value;

			if (holderTarget) // If the target was found, stop the iteration
				break;
		}
		return total;
	}

	private int countUntilTarget(BaseForm form, int order, MenuItem menuItem, Holder flagHolder) {
		int total = 0;
		boolean targetFound = (Boolean) flagHolder.value;

		// The target itself is never counted.
		if (this == menuItem) { // Item found
			flagHolder.value = true;
			return 0;
		}

		if (this instanceof Menu) // Submenu - look under deeper
		{
			Menu menu = (Menu) this;
			// Menus are never counted, only their leaves; the loop stops once the target is
			// reached in this subtree.
			for (int index = 0; index < menu.items.size(); index ++) {

				total += ((MenuItem) menu.items.get(index)).countUntilTarget(form, order, menuItem, flagHolder);

				// when the item is found, the search must be stopped
				if ((Boolean) flagHolder.value) {
					break;
				}
			}
			return total;

		} else // Simple item - check if it should be counted
		{
			// A preceding sibling of the target at the same or a deeper level trips the assertion
			// and is not counted.
			if (this.isRenderedAt(order)) 
			{
				if (this.getParent() == menuItem.getParent()
						&& this.getLevel() >= menuItem.getLevel())
					SystemUtils.requireTrue(false); // Should not happen
				else
					total ++;
			}
		}

		return total;
	}



	/**
	 * A null collection does nothing.
	 */
	private void applyToItems(Collection<ControlHandle> items, FormOperation operation, Object value) {
		if (items != null) {
			for (ControlHandle hItem : items) {
				// Dispatch model according to operation
				GuiBridge.dispatchModelWithTarget(operation, hItem, this, value);
				GuiBridge.resetDispatcher();
			}
		}
	}

	/**
	 * Like applyToItems, but a null entry trips the assertion and is skipped.
	 */
	private void applyToCheckedItems(Collection<ControlHandle> items, FormOperation operation, Object value) {
		if (items != null) {
			for (ControlHandle hItem : items) {
				if (hItem != null) {
					// Dispatch model according to operation
					GuiBridge.dispatchModelWithTarget(operation, hItem, this, value);
					GuiBridge.resetDispatcher();
				} else {
					SystemUtils.requireTrue(false); // Should not happen
				}
			}
		}
	}

	/**
	 * True only for visible items at this order that are drawn as a toolbar image.
	 */
	private boolean isRenderedAt(int order) {
		return (this.getOrder() == order && isShownAsImage() && this.isVisible());
	}

	/// <summary>
	/// Renumbers the items of the parent menu, or of the menu definition when
	/// the parent is not a menu.
	/// </summary>
	private void refreshParent() {
		if (this.getParent() != null && this.getParent().getType() == MenuItemType.MENU) {
			((Menu) this.getParent()).renumberItems(false);
		} else {
			manager.renumberItems(false);
		}
	}

	

	/**
	 * Menus are never images; other items need toolbar or both image mode and either a description
	 * or a position above zero.
	 */
	private boolean isShownAsImage() {
		return (this.getType() != MenuItemType.MENU && (this.getImageMode() == MenuImageMode.MENU_IMAGE_TOOLBAR || this
				.getImageMode() == MenuImageMode.MENU_IMAGE_BOTH)
				&& (this.getDescription() != null || this.getPosition() > 0));
	}

	
	/**
	 * Children are configured before their parent; on forms with a toolbar, each item of the
	 * subtree refreshes itself for the pulldown style.
	 */
	public void applyStyle(BaseForm form, MenuStyle style) {
		if (this instanceof Menu) { // the current item is a menu group
			for (int menuItemIndex = 0; menuItemIndex < ((Menu) this).items.size(); menuItemIndex++)
				((MenuItem) ((Menu) this).items.get(menuItemIndex)).applyStyle(form, style); // apply the style to each sub-item
		}

		configure(form, style); // configure item

		// Refresh the menu for forms that have a toolbar
		if (style == MenuStyle.MENU_STYLE_PULLDOWN && form.hasToolbar())
			refresh(form, true, false); // show all

	}

	/// <summary>
	/// Repaints the item in the form's menu when it is shown as an image, or
	/// when a repaint is forced.
	/// </summary>
	/// <param name="form"></param>
	/// <param name="styleIsPullDown"></param>
	/// <param name="forceMenuRepaint"></param>
	public void refresh(BaseForm form, boolean styleIsPullDown, boolean forceMenuRepaint) {
		// A null form does nothing.
		if (form != null && (isShownAsImage() || forceMenuRepaint))
			form.repaintMenu(this.getOrder(), styleIsPullDown);
	}

	public void setManager(MenuDefinition m) {
		this.manager = m;
	}

	/// <summary>
	/// Add the item to the form's menu.
	/// </summary>
	/// <param name="hTarget">The container control</param>
	/// <param name="style">The menu style</param>
	/// <param name="isDettachedMdi">Whether the form is a dettached MDI</param>
	public void display(Object hTarget, MenuStyle style, BaseForm form, boolean isDettachedMdi) {
		// oStyle keeps the requested style; children and the toolbar step use it even after style
		// is switched to toolbar below.
		boolean updateCanShow = false;
		boolean b_Case2 = false;
		MenuStyle oStyle = style;
		// Invisible items are skipped together with their whole subtree.
		if (isVisible() // if the item is visible
				&& (style == MenuStyle.MENU_STYLE_CONTEXT
						|| form.hasPulldownMenu() || form.hasToolbar())) {
			// A pulldown request on a form without a pulldown menu goes to the toolbar instead and
			// is not registered as a control.
			if (style == MenuStyle.MENU_STYLE_PULLDOWN && !form.hasPulldownMenu()) {
				style = MenuStyle.MENU_STYLE_TOOLBAR;
				updateCanShow = false;
			} else {
				if (style == MenuStyle.MENU_STYLE_CONTEXT
						|| (style == MenuStyle.MENU_STYLE_PULLDOWN && form
								.hasPulldownMenu())) {
					updateCanShow = true;
				}
			}

			// Add the menu item under the group under the given style
			ControlHandle hItem = addMenuItem((ControlAttributes) form, style);

			// Translate only description not starting with "@"
			if (!StringUtils.isNullOrEmpty(getDescription())
					&& !getDescription().startsWith("@")
					&& !SystemUtils.isUrlOrQuery(getDescription(),
							DateTimeFormats.getInstance().getEnvironment())) {
				// Descriptions starting with "@", URLs and queries keep their text; otherwise the
				// translation replaces the stored description.
				setDescription(EventHub.translateForTask(
						getDescription(), form.getTask()));
			}

			// Separators and items not requested as pulldown are never placed on the toolbar here.
			if (this.getType() != MenuItemType.SEPARATOR
					&& oStyle == MenuStyle.MENU_STYLE_PULLDOWN
					&& form.hasToolbar()) {
				b_Case2 = addToToolbar(form, isDettachedMdi);
			}

			if (this instanceof Menu) {
				for (int menuItemIndex = 0; menuItemIndex < ((Menu) this)
						.items.size(); menuItemIndex++) {
					((MenuItem) ((Menu) this).items
							.get(menuItemIndex))
							.display(hItem, oStyle, form,
									isDettachedMdi);
				}
			}
			if (this instanceof EventMenuItem) 
			{
				// Registered only when a context or real pulldown control was added.
				if (updateCanShow)
					manager.registerControl ((EventMenuItem)this);

				// Registered only when addToToolbar placed the item.
				if (b_Case2)
					manager.registerInternalControl((EventMenuItem)this);
			}
			if (shortcut != null) {
				manager.registerItemByKey(this);
			}
		}
	}



	/// <summary>
	/// Set the text of a menu item and change the text of all of its instances
	/// in the menu accordingly.
	/// </summary>
	/// <param name="name">The new text</param>
	public void setText(String name, boolean displayOnForm) {
		// name keeps the untranslated text; the label is translated only when displayOnForm is
		// set.
		this.name = name;
		if (displayOnForm) {
			this.setLabel(EventHub.translateString(this.name));
			Collection<ControlHandle> items = collectAll(false);
			applyToCheckedItems(items, FormOperation.PROP_SET_TEXT,
					this.getLabel());
		}
	}

	/// <summary>
	/// Sets the menu item check mark.
	/// </summary>
	/// <param name="flag">Changes the check mark if true, or clears it if
	/// false.</param>
	public void setChecked(boolean flag, boolean action) {
		// The check state is stored in any case; shown instances change only when action is true.
		state.setChecked(flag);
		if (action) {
			Collection<ControlHandle> items = collectAll(true);
			// Dispatch model according to operation
			applyToItems(items, FormOperation.PROP_SET_CHECKED, flag);
		}
	}

	/// <summary>
	/// Updates the enabled state of the item and of its instances on the form.
	/// </summary>
	/// <param name="enable"></param>
	/// <param name="recursive"></param>
	/// <param name="updateMenuCommand"></param>
	public void updateState(boolean enable, boolean recursive,
			boolean updateMenuCommand) {
		// With no menu name this item alone is updated: its own state is set and every instance
		// receives it.
		updateEnabledByName(enable, recursive, updateMenuCommand, null, true);
	}

	public void updateStateWithTask(boolean enable, boolean recursive,
			boolean updateMenuCommand, BaseTask task) {
		updateStateFor(enable, recursive, updateMenuCommand, task, null);
	}

	public void updateEnabledByName(boolean enable, boolean recursive,
			boolean updateMenuCommand, String menuName,
			boolean updateControlState) {
		updateEnabled(enable, recursive, updateMenuCommand, menuName, false,updateControlState );
	}

	/// <summary>
	/// method used to update a menuItem visible/invisible/greyOut
	/// </summary>
	/// <param name="enable">Enable the menu item</param>
	/// <param name="recursive">Update recursively all</param>
	/// <param name="updateMenuCommand">Whether to update the menu item on the
	/// form.</param>
	public void updateStateFor(boolean enable, boolean recursive,
			boolean updateMenuCommand, BaseTask task, BaseForm form) {
		// Save current state and set new one
		boolean oldState = state.isVisible();
		// This toggles visibility, not enabled state; the form is touched only when
		// updateMenuCommand is set and recursive is not.
		state.setVisible(enable);

		if (updateMenuCommand) {
			if (!recursive) { // Update this item in the menu under its current
								// form
				if (task == null || task.isProgramMode()) {
					// A null or program-mode task is replaced by the current task if there is one;
					// a task still null makes getFormRoot throw.
					BaseTask currTask = (BaseTask) EventHub.getCurrentTask();
					if (currTask != null)
						task = currTask;
				}
				if (form == null) {
					BaseForm topForm = task.getFormRoot();
					form = task.getFormRoot().getContainerForm();
					if (form == null) {
						form = topForm;
					}
				}
				// Only a change of visibility renumbers and redraws; setting the same value again
				// does nothing on the form.
				if (oldState == false && enable == true) // was disabled, now
															// enabled
				{
					refreshParent();

					if (this.getParent() != null) {
						// Re-display the item under its parent
						if (updateMenuCommand)
							display(this.getParent().getMenuItem(form, MenuStyle.MENU_STYLE_PULLDOWN),
									MenuStyle.MENU_STYLE_PULLDOWN, form,
									true);
					} else {
						// No parent: re-display the item under the menu
						// definition
						if (updateMenuCommand)
							display(manager, MenuStyle.MENU_STYLE_PULLDOWN, form, true);
					}

				} else if (oldState == true && enable == false) // was enabled,
																// now disabled
				{
					refreshParent();
					if (updateMenuCommand)
						applyStyle(form, MenuStyle.MENU_STYLE_PULLDOWN);
				}
			}
		}
	}

	/// <summary>
	/// method used to update a menuItem visible/invisible/greyOut
	/// </summary>
	/// <param name="enable">Enable the menu item</param>
	/// <param name="recursive">Update recursively all</param>
	/// <param name="updateMenuCommand">Whether to update the menu item on the
	/// form.</param>
	public void updateEnabled(boolean enable, boolean recursive,
			boolean updateMenuCommand, String menuName, boolean bFound, boolean updateControlState ) {
		// Example: updateEnabled(true, true, true, "FILE", false, true) on a menu keyed "FILE"
		// enables that menu's own state; its children arrive with bFound true, so a USER_EVENT
		// child with customEventId 0 is dispatched disabled while its stored state stays
		// unchanged. Non-menu items elsewhere with other keys return unchanged.
		boolean bUpdateItem = false;

		// Step 1. Evaluate combining with internal state of the item.
		if (recursive) {
			// 1) We are recursively running over items of the specified menu.

			if (this.getType() == MenuItemType.MENU) {
				// A menu matches when no name is given or its key2 equals menuName; its whole
				// subtree is then treated as found. Children are updated before this item.
				boolean newbFound = bFound || (menuName == null 
						|| (key2 != null && key2.compareTo(menuName) == 0)) ;
				for (int index = 0; index < ((Menu) this).items.size(); index++) {
					((MenuItem) ((Menu) this).items.get(index)).updateEnabled(enable, recursive, updateMenuCommand, menuName, newbFound, updateControlState );
				}
			}

			// 2) Compute the actual item state that should now be set.

			if (updateMenuCommand) { 
				if (this instanceof EventMenuItem) {
					EventMenuItem eventMenuItem = ((EventMenuItem) this);
					if (eventMenuItem.getType() == MenuItemType.INTERNAL_EVENT) {
						// Internal events outside 219 to 238 are left untouched, own state
						// included.
						if (!((eventMenuItem.getEventCode() >= 219) && (eventMenuItem.getEventCode() <= 238))) {
						return; // internal events outside 219-238 are not updated
						}
					} 

				}

			}

			// Change enabled state according to inner state, too
			if (this.getType() == MenuItemType.PROGRAM) {
				// In recursive mode only, an item lacking a program, event code or custom event id
				// is always disabled.
				if (((ProgramItem) this).programIdx <= 0) {
					enable = false;
				}

			} else if (this.getType() == MenuItemType.INTERNAL_EVENT) {
				if (((EventMenuItem) this).getEventCode() == 0) {
					enable = false;
				}

			} else if (this.getType() == MenuItemType.USER_EVENT) {
				if (((EventMenuItem) this).customEventId == 0) {
					enable = false;
				}

			}
		}

		// Step 2. Identify items that need to be updated (by menu name, key and
		// type)

		if (this.getType() == MenuItemType.MENU || menuName == null
				|| (key2 != null && key2.compareTo(menuName) == 0)) {
			// Menus always pass this step, whatever their key.
			bUpdateItem = true;
		}

		if ((bUpdateItem == false) && (bFound == false)) { //No need to update 
			return;
		}



		// Step 3. Update properties of items identified.

		if (bFound) {
			// Inside a found subtree the stored state is kept; an item disabled on its own stays
			// disabled on the form even when enable is true.
			if (updateControlState ){
				// Regenerate the servers collection to include invisible and
				// disabled controls
				Collection<ControlHandle> items = collectItems(null, true,
						true, true);

				// Check internal state of the items
				boolean stateFlag = enable;
				if (state.isEnabled() == false && enable) {
					stateFlag = false;
				}

				// Dispatch model operation enable/disable
				applyToItems(items, FormOperation.PROP_SET_ENABLE, stateFlag);
			}
		} else {
			// Set the state flag according to the item in particular regardless
			// of children
			state.setEnabled(enable);

			// Outside a found subtree the stored state follows enable even when updateControlState
			// is false.
			if (updateControlState )
				// Relevant items only
				applyToItems(collectAll(true), FormOperation.PROP_SET_ENABLE,
						enable);
		}
	}

	/**
	 * Only image items and separators are added; the result is true whenever the item was added,
	 * while processItem runs only when canShow allows it.
	 */
	public boolean addToToolbar(BaseForm form, boolean isDettachedMdi) {
		int distance = 0;
		boolean b_Case = false;

		if (isShownAsImage()
				|| this.getType() == MenuItemType.SEPARATOR) 
		{			
			addMenuItem ((ControlAttributes) form, MenuStyle.MENU_STYLE_TOOLBAR);

			manager.prepareToolbar (form);

			b_Case = manager.canShow (form, getOrder(), getType());

			if (isDettachedMdi) //Indicates if the form is a dettached MDI
			{
				distance = countUntil (form, getOrder (), this);
				for (int order = 0; order < getOrder(); order++)
				{
				}
			}

			manager.getStatus (form, getOrder (), getType ());

			if (b_Case) {
				manager.processItem (form, getOrder (), getType ());
			}

			b_Case = true;
		}
		return b_Case;

	}

	/// <summary>
	/// Configures the item for the given style. Does nothing by default.
	/// </summary>
	public void configure(BaseForm form, MenuStyle style) {
	}

	/**
	 * Sets the manager on the whole subtree and makes each direct child's parent this menu.
	 */
	public void attachManager(MenuDefinition m) {
		setManager(m);

		if (this instanceof Menu) {
			for (int i = 0; i < ((Menu) this).items.size(); i++) {
				Menu menu = (Menu) this;
				((MenuItem) menu.items.get(i)).attachManager(m);
				((MenuItem) menu.items.get(i)).setParent(this);
			}
		}
	}

	/**
	 * Example: setIndex(3) on a new item sets level 3; a later setIndex(5) changes index to 5 and
	 * leaves level at 3.
	 */
	public void setIndex(int i) {
		this.index = i;

		// if the level has not been set yet - set it
		if (level == -1) {
			setLevel(i);
		}
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Make a copy of MenuItem Object
	 * 
	 * @return MenuItem Object
	 * @throws Exception
	 */
	public Object copy() throws Exception {
		// Object.clone is shallow, so the copy shares referenced objects with this item; initMaps
		// is then called on the copy only.
		MenuItem menuItem = null;

		try {
			menuItem = (MenuItem) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new Exception(e.getCause());
		}

		menuItem.initMaps();

		return menuItem;
	}

	
	public int getLevel() {
		return level;
	}

	public String getKey() {
		return key2;
	}

	/**
	 * Nothing changes for a null name or when the translation equals the current label.
	 */
	public void refreshText() {
		if (this.name != null) {
			// translate the text to display
			String str = EventHub.translateString(this.name);
			if (!str.equals(this.getLabel())) {
				this.setLabel(str);
				// update the text of all instances of the item
				Collection<ControlHandle> items = collectAll(false);
				if (items.size() > 0) {
					applyToCheckedItems(items, FormOperation.PROP_SET_TEXT,
						this.getLabel());
				}
			}
		}
	}

	/**
	 * Return the menu definition of this menu item
	 * 
	 * @return MenuDefinition of this
	 */
	public MenuDefinition getManager() {
		return manager;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return uid;
	}

	public void setToolGroup(int toolGroup) {
		this.toolGroup = toolGroup;
	}

	public int getToolGroup() {
		return toolGroup;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @return the form the menu of this item was last shown on, or null
	 */
	public BaseForm getForm() {
		return manager != null ? manager.getForm() : null;
	}
	/**
	 * @return the name of the item, as the menus file gives it (not translated)
	 */
	public String getName() {
		return name;
	}
}
