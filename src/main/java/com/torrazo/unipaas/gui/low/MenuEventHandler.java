/*
 * Dispatches menu events for views. MENU_OPENING asks EventHub whether the registered control
 * handles its action, and if so opens a context menu on the root view. MENU_ITEM_SELECTED reads
 * the MenuManager stored in the view's tag and runs it against the control registered for the view
 * that owns the menu. DISPOSED applies to a registered MyForm: it detaches the form's window
 * attributes from the adapted menu, the menu bar and the toolbar. Every lookup goes through the
 * shared ControlRegistry instance, and the handler itself is a singleton created on first use.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MyForm;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.management.gui.MenuItem;
import com.torrazo.unipaas.management.gui.MenuDefinition;

import java.util.Iterator;

/**
 * event handler for wigdet actions
 * 
 */
public class MenuEventHandler extends EventDispatcher {

	private static MenuEventHandler instance;

	/**
	 * Picks the view that owns a menu. A MyForm owns it directly, a navigation drawer gives its
	 * form, and any other View gives its parent. Anything else is looked up in the registry,
	 * mapped through its handle's control to the first registered view, and that view's parent is
	 * used.
	 */
	private View resolveMenuView(Object object) {
		View v;
		if (object instanceof MyForm)
			v = (View) object;
		else if (object instanceof MgNavigationDrawer)
			v = ((MgNavigationDrawer) object).getForm();
		else if (object instanceof View)
			v = (View) ((View) object).getParent();
		else {
			ControlRegistry controlRegistry = ControlRegistry.getInstance();
			// Requires the object to be registered with a handle, since the lookup result and the
			// handle are dereferenced without a check.
			v = (View) controlRegistry.getFirst(controlRegistry.findControlInfo(object).getHandle().getControl());
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MenuEventHandler getInstance() {
		if (instance == null)
			instance = new MenuEventHandler();
		return instance;
	}

	private void runMenuAction(Object btn) {
		// Expects btn to be a View whose tag is a GuiControlData; a tag without a MenuManager
		// makes this a no-op.
		GuiControlData tag = (GuiControlData) ((View) btn).getTag();
		MenuManager mm = tag.getMode();
		if (mm != null) {
			View v;
			v = resolveMenuView(btn);
			ControlRegistry controlRegistry = ControlRegistry.getInstance();
			// The menu item runs against the control registered for the owning view, not against
			// the button itself.
			ControlAttributes control = controlRegistry.getControlInfo(v).getControl();
			EventHub.runMenuItem(mm, control, false);
		}
	}

	@Override
	public void handleEvent(EventType eventType, Object control, Object data) {
		switch (eventType) {
		case MENU_OPENING:
			ViewKey vk;
			ControlRegistry r = ControlRegistry.getInstance();
			// vk is null for an unregistered view, and then no context menu opens.
			vk = r.findControlInfo((View) control);
			// handle click
			if (vk != null && EventHub.handleAction(vk.getForm(), vk.getId()))
				GuiUtils.openContextMenu(GuiUtils.findRootView((View) control));
			break;
		case MENU_ITEM_SELECTED:
			runMenuAction(control);
			break;
		case DISPOSED:
			r = ControlRegistry.getInstance();

			ViewKey vis = r.findControlInfo(control);

			// Only registered controls are cleaned. The menu cleanup applies only to a MyForm, and
			// the cast on the next lines requires its context to be an EmptyWindow.
			if (vis != null) {
				if (control instanceof MyForm) {
					MyForm myForm = (MyForm) control;
					EmptyWindow w = (EmptyWindow) myForm.getContext();
					//remove bounded styles
					MenuItem menuItem;
					// The adapted menu, the menu bar and the toolbar are cleaned the same way.
					// Each item first drops its context-style binding for this window, then the
					// menu removes the window with a null style. Each menu is skipped when absent.
					MenuDefinition menu = (MenuDefinition) EventHub.adaptControl((Object) w.getAttributes());
					if (menu != null) {
						for (Iterator iterator = menu.itemIterator(); iterator.hasNext();) {
							menuItem = (MenuItem) iterator.next();
							menuItem.removeMenuItem(w.getAttributes(), MenuStyle.MENU_STYLE_CONTEXT);

						}
						menu.removeItem((ControlAttributes) w.getAttributes(), (MenuStyle) null);

					}
					menu = (MenuDefinition) EventHub.getMenuBar((Object) w.getAttributes());
					if (menu != null) {
						for (Iterator iterator = menu.itemIterator(); iterator.hasNext();) {
							menuItem = (MenuItem) iterator.next();
							menuItem.removeMenuItem(w.getAttributes(), MenuStyle.MENU_STYLE_CONTEXT);

						}
						menu.removeItem((ControlAttributes) w.getAttributes(), (MenuStyle) null);

					}

					menu = (MenuDefinition) EventHub.getToolbar((Object) w.getAttributes());
					if (menu != null) {
						for (Iterator iterator = menu.itemIterator(); iterator.hasNext();) {
							menuItem = (MenuItem) iterator.next();
							menuItem.removeMenuItem(w.getAttributes(), MenuStyle.MENU_STYLE_CONTEXT);

						}
						menu.removeItem((ControlAttributes) w.getAttributes(), (MenuStyle) null);

					}

				}

				if (0 != 0 && r.getFirst((Object) null) != null) {
					r.remove((Object) null);
				}
			}
			break;
		default:
			break;

		}
	}
}
