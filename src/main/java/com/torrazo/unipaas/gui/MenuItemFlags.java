/*
 * Holds the visible, enabled and checked flags of one menu entry, tied to the MenuManager that
 * owns it. All flags start false.
 */
package com.torrazo.unipaas.gui;

/// <summary>
/// State flags of a menu entry
/// </summary>
public class MenuItemFlags {
	final MenuManager owner;
	boolean visible;

	boolean enabled;

	private boolean checked;

	/**
	 * Protected, so only same-package code or subclasses create it.
	 */
	protected MenuItemFlags(MenuManager owner) {
		this.owner = owner;
	}

	public void setChecked(boolean param) {
		checked = param;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
