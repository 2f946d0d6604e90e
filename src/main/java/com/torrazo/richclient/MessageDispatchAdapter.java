/*
 * Holds an EventBridge and implements ViewMarker; it declares no methods of its own.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.ViewMarker;

class MessageDispatchAdapter implements ViewMarker {
	final EventBridge  eventBridge;

	MessageDispatchAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
