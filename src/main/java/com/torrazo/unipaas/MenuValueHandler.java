/*
 * Callback receiving a menu control, an integer index and a string value.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuValueHandler {
    void handleMenuValue(Control menuDef, int index, String value);
}
