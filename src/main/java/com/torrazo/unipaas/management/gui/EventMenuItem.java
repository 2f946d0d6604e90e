package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.MenuItemType;

import java.util.ArrayList;

public class EventMenuItem extends MenuItem {
	public int rank;
	public KeyboardShortcut window;
	public ArrayList items;
	public String description2, label2, title;
	public int flags2;
	public int customEventId; // id of the user event; zero value disables the item
	private int eventCode;

	public EventMenuItem(MenuDefinition m) {
		super(MenuItemType.fromPosition(0), m);
	}

	/**
	 * Any new code leaves the item disabled: updateState passes enable false, so its own state and
	 * every collected instance are disabled.
	 */
	public void setEventCode(int index) {
		eventCode = index;

		// to set enabled state
		updateState(false, false, false);
	}

	public int getEventCode() {
		return eventCode;
	}

};
