package com.torrazo.unipaas.management.gui;

/**
 * Tells whether the menu parser is currently inside a menu or a menu entry.
 */
class MenuState {
	/**
	 * Compared by reference in inMenu(); the private constructor keeps these two the only
	 * instances created.
	 */
	public static MenuState MENU  = new MenuState();
	public static MenuState ENTRY = new MenuState();
	
	private MenuState() {
	}
}
