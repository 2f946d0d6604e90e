/*
 * Callback that EventHub.handleControl invokes on the GUI thread with one control.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlHandler {
    void handleControl(Control ctl);
}
