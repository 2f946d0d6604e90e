/*
 * Callback receiving a menu control together with an integer index; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuItemIndexHandler {

    void handleItemIndex(Control menuDef, int index);
}
