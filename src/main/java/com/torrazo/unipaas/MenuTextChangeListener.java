/*
 * Listener called with a menu control and its new text; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuTextChangeListener {
    void onMenuTextChanged(Control menuDef, String newText );
}
