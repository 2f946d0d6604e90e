package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;

/**
 *
 * interface to check GUI
 */
public interface  GuiCheckHandler {
    /**
     * Returns the check result for the given control attributes.
     */
    boolean checkGui(ControlAttributes attributes );
}
