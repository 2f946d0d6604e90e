/*
 * Implements GuiNodeHandler by passing the attributes to EventBridge.handleAttributes; any
 * exception is printed to the error stream and swallowed.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.GuiNodeHandler;

class FormEventAdapter implements GuiNodeHandler {
	final EventBridge  eventBridge;

	FormEventAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void handle(ControlAttributes atts) {
		try {
			eventBridge.handleAttributes(atts);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
