/*
 * Predicate that accepts or rejects a menu control at an integer insertion point.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuItemFilter {
    boolean accept(Control menuDef, int insertionPoint);
}
