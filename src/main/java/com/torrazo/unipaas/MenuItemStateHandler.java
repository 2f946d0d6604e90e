/*
 * Callback receiving a menu control and one integer argument; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuItemStateHandler {
    void handleItemState(Control menuDef, int par1);
}
