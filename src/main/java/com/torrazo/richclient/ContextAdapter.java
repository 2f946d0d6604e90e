/*
 * Holds an EventBridge and implements MenuRefreshMarker; it declares no methods of its own.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuRefreshMarker;

class ContextAdapter implements MenuRefreshMarker {
	final EventBridge  eventBridge;

	ContextAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
