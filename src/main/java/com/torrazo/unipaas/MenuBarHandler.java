/*
 * Single-method callback given a menu bar control; it returns no result.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuBarHandler {
    void handleMenuBar(Control menuBar);
}
