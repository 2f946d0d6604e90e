/*
 * Fetches a menu definition from EventHub on its own thread while holding the window's lock, then
 * notifies that lock so a waiting thread can read it through getMenuResult. Context menus come
 * from the window's attributes or from the control linked to the view, action bars from the
 * toolbar, and navigation drawers from the menu bar.
 */
package com.torrazo.core;

import android.view.View;

import com.torrazo.controls.MyForm;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.management.gui.MenuDefinition;

class MenuLoader extends Thread {
	final EmptyWindow window;
	MenuDefinition menuResult;
	View view;
	MenuStyle menuStyle;

	public MenuLoader(EmptyWindow window, MenuDefinition menuResult, View view, MenuStyle menuStyle) {
		this.window = window;
		this.menuResult = menuResult;
		this.view = view;
		this.menuStyle = menuStyle;
	}

	/**
	 * @return the menuResult
	 */
	public MenuDefinition getMenuResult() {
		return menuResult;
	}

	@Override
	public void run() {
		synchronized (window.lock) {
				switch (menuStyle) {
					case MENU_STYLE_CONTEXT:
						if (view == null) 
							menuResult = (MenuDefinition) EventHub.adaptControl(window.getAttributes());
						else {
							if (view instanceof MyForm) {
								menuResult = (MenuDefinition) EventHub.adaptControl(window.getAttributes());
							}
							else {
								// Any other view must carry a ControlProperties tag, or this cast
								// fails.
								menuResult = (MenuDefinition) EventHub.adaptControl(((ControlProperties) view.getTag()).getLinkedControl().getControl());
							}
						}
						break;
					case MENU_STYLE_ACTION_BAR:
						menuResult = (MenuDefinition) EventHub.getToolbar(window.getAttributes());
						break;
					case MENU_STYLE_NAVIGATION_DRAWER:
						menuResult = (MenuDefinition) EventHub.getMenuBar(window.getAttributes());
						break;
					default:
						break;
				}
			// An unmatched style leaves menuResult at its constructor value, and notify wakes at
			// most one waiter.
			window.lock.notify();
		}
	}
}
