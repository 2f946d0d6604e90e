/*
 * Adapts the AccessChecker callback to the bridge: each control change is passed to
 * EventBridge.postEventWithFlag with the same control, code and dummy-row flag.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.AccessChecker;

class EventBridgeForwarder implements AccessChecker {
    final EventBridge bridge;

    EventBridgeForwarder(EventBridge pEventBridge) {
        this.bridge = pEventBridge;
    }

    @Override
    public void onControlChanged(Control control, int eventCode, boolean dummyRow) {
        bridge.postEventWithFlag(control, eventCode, dummyRow);
    }
}
