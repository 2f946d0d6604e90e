/*
 * Implements ControlShowListener by passing each shown control to EventBridge.notifyUpdate,
 * without catching any exception the bridge throws.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ControlShowListener;

class ControlCloseAdapter implements ControlShowListener {
	final EventBridge  eventBridge;

	ControlCloseAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlShown( Control control) {
		eventBridge.notifyUpdate(control);
	}
}
