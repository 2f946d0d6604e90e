/*
 * Implements ControlUpdateListener by passing the control, int, flag and menu target to
 * EventBridge.updateControl; any exception is printed to the error stream and not rethrown, so a
 * failed update never reaches the caller.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ControlUpdateListener;
import com.torrazo.unipaas.gui.MenuTarget;

class ControlUpdateAdapter implements ControlUpdateListener {
	final EventBridge  eventBridge;

	ControlUpdateAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlUpdate( Control control,  int i,  boolean b,  MenuTarget menuTarget) {
		try {
			eventBridge.updateControl(control, i, b, menuTarget);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
