/*
 * Lists eight menu item kinds, indexed by ordinal.
 */
package com.torrazo.unipaas.gui;

public enum MenuItemType {
	MENU, PROGRAM,
	OSCOMMAND, SEPARATOR, SYSTEM_EVENT, INTERNAL_EVENT, USER_EVENT, WINDOW_MENU_ENTRY;

	/**
	 * Throws for pos outside 0 to 7. For example, 3 gives SEPARATOR.
	 */
	public static MenuItemType fromPosition(int pos) {
		return values()[pos];
	}

	public int getPosition() {
		return ordinal();
	}
}
