/*
 * Implements ControlClosedListener by passing each closed control to EventBridge.notifyRefresh,
 * without catching any exception the bridge throws.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ControlClosedListener;

class ControlFocusAdapter implements ControlClosedListener {
	final EventBridge  eventBridge;

	ControlFocusAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlClosed( Control control) {
		eventBridge.notifyRefresh(control);
	}
}
