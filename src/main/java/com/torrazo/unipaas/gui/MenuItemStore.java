/*
 * Keeps menu item handles in two tables keyed by control attributes: one for pull-down items and
 * one for every other menu style. addItem, getItem and removeItem each pick the table by style.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.low.ControlHandle;

import java.util.Hashtable;

public class MenuItemStore
{
	/// <summary>
	/// The hash-table of the pull-down menu items managed by this instance.
	/// </summary>
	protected Hashtable pulldownItems;
	protected Hashtable otherItems;

	public MenuItemStore() {
		initMaps();
	}

	/**
	 * Creates a new handle on each call, so adding the same attributes twice replaces the earlier
	 * handle. A null ca throws, because Hashtable rejects null keys.
	 */
	protected ControlHandle addItem(ControlAttributes ca, MenuStyle menuStyle) {
		ControlHandle handle = new ControlHandle(ca);

		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN) {
			pulldownItems.put(ca, handle);
		} else {
			otherItems.put(ca, handle);
		}
		return handle;
	}

	/**
	 * Drops every stored handle by replacing both tables.
	 */
	public void initMaps() {
		pulldownItems = new Hashtable();
		otherItems = new Hashtable();
	}

	public ControlHandle getItem(ControlAttributes ca, MenuStyle menuStyle) {
		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN)
			return (ControlHandle) pulldownItems.get(ca);
		else
			return (ControlHandle) otherItems.get(ca);
	}

	public void removeItem(ControlAttributes ca, MenuStyle menuStyle) {
		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN)
			pulldownItems.remove(ca);
		else
			otherItems.remove(ca);
	}

}
