/*
 * Holds an EventBridge and implements MenuStyleMarker; it declares no methods of its own.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuStyleMarker;

class NavigationAdapter implements MenuStyleMarker {
	final EventBridge  eventBridge;

	NavigationAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
