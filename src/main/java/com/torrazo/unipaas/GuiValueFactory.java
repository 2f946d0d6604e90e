package com.torrazo.unipaas;

import com.torrazo.unipaas.gui.MenuItemStore;

/** Converts an object to a {@link com.torrazo.unipaas.gui.MenuItemStore}. */
public interface GuiValueFactory {
	/**
	 * Has the same signature as GuiValueConverter.toGuiValue, so one class can implement both.
	 */
	MenuItemStore toGuiValue(Object coreValue);
}
