/*
 * Holds an EventBridge and implements ReadyMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.ReadyMarker;

class EventBridgeAdapter implements ReadyMarker {
	final EventBridge  eventBridge;

	EventBridgeAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
