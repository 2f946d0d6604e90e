/*
 * Implements ControlActionListener by passing the attributes, control and int unchanged to
 * EventBridge.linkControl; nothing is caught, so exceptions from the bridge reach the caller.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.ControlActionListener;

class ControlLinkAdapter implements ControlActionListener {
	final EventBridge  eventBridge;

	ControlLinkAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlAction( ControlAttributes controlAttributes,  Control control,  int i) {
		eventBridge.linkControl(controlAttributes, control, i);
	}
}
