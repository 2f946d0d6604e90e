/*
 * Implements ControlHideListener by passing each hidden control to EventBridge.notifyFocusChanged,
 * without catching any exception the bridge throws.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ControlHideListener;

class ControlOpenAdapter implements ControlHideListener {
	final EventBridge  eventBridge;

	ControlOpenAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlHidden( Control control) {
		eventBridge.notifyFocusChanged(control);
	}
}
