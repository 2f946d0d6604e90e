/*
 * Holds an EventBridge and implements MenuNodeMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuNodeMarker;

class GuiEventAdapter implements MenuNodeMarker {
	final EventBridge  eventBridge;

	GuiEventAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
