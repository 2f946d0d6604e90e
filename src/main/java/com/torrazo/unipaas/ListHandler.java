/*
 * Optional callback for EventHub.reorderControls; with none set, the list is ignored.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

import java.util.ArrayList;

public interface ListHandler {
    void handleList(Control ctl, ArrayList param);
}
