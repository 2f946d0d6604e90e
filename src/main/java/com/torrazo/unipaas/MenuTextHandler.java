/*
 * Callback receiving a menu control and a text string; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuTextHandler {
    void handleMenuText(Control menuDef, String text);
}
