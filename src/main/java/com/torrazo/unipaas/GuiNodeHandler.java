/*
 * Single-method callback that receives a control's attributes and returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;

public interface GuiNodeHandler {
    void handle(ControlAttributes attributes);
}
