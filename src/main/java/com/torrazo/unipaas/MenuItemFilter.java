package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface MenuItemFilter {
    boolean isItemAllowed(Control menuDef, int insertionPoint);
}
