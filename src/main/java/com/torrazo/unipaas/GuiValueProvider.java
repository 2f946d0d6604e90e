package com.torrazo.unipaas;

import com.torrazo.unipaas.gui.MenuItemStore;

/** Provides a {@link com.torrazo.unipaas.gui.MenuItemStore} for an object. */
public interface GuiValueProvider {
	/**
	 * Takes any object, so implementations must check its type themselves.
	 */
	MenuItemStore provideValue(Object coreValue);
}
