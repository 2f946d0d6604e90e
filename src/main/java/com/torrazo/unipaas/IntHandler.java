/*
 * Optional callback for EventHub.onControlActivated; with none set, the call is ignored.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface IntHandler {
    void handle(Control context, int marker);
}
