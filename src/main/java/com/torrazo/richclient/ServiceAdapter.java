/*
 * Holds an EventBridge and implements MenuEventMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuEventMarker;

class ServiceAdapter implements MenuEventMarker {
	final EventBridge  eventBridge;

	ServiceAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
