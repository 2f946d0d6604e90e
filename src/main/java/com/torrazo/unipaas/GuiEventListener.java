/*
 * Callback that takes a MenuItemStore and control attributes, and returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.MenuItemStore;

public interface GuiEventListener {
	void onGuiEvent(MenuItemStore menuItemStore, ControlAttributes control);
}
