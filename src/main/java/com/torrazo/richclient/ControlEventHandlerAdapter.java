/*
 * Implements IntHandler by passing the control and int to EventBridge.handleControl; any exception
 * is printed to the error stream and swallowed, so the caller never sees it.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.IntHandler;

class ControlEventHandlerAdapter implements IntHandler {
	final EventBridge  eventBridge;

	ControlEventHandlerAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void handle( Control control,  int i) {
		try {
			eventBridge.handleControl(control, i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
