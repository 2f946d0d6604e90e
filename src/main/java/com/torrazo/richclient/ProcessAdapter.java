/*
 * Holds an EventBridge and implements MenuItemMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuItemMarker;

class ProcessAdapter implements MenuItemMarker {
	final EventBridge  eventBridge;

	ProcessAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
