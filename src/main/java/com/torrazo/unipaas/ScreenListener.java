/*
 * Callback that takes a MenuManager, control attributes and an enabled flag, and returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.MenuManager;

public interface ScreenListener {
	void onScreenChange(MenuManager screenMap, ControlAttributes control, boolean isEnabled);
}
