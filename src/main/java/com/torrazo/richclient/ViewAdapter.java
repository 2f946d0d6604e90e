/*
 * Holds an EventBridge and implements MenuNodeMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuNodeMarker;

class ViewAdapter implements MenuNodeMarker {
	final EventBridge  eventBridge;

	ViewAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
