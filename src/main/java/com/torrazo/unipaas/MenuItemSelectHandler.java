/*
 * Callback receiving a control key and an integer parameter position; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuItemSelectHandler {
    void handleItemSelect(Control key, int paramPosition);
}
