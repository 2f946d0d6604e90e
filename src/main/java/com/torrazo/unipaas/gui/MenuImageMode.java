/*
 * Lists three image modes: toolbar, menu, or both.
 */
package com.torrazo.unipaas.gui;

public enum MenuImageMode {
	MENU_IMAGE_TOOLBAR, MENU_IMAGE_MENU, MENU_IMAGE_BOTH
}
