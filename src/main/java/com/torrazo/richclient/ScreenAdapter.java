/*
 * Holds an EventBridge and implements UiMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.UiMarker;

class ScreenAdapter implements UiMarker {
	final EventBridge  eventBridge;

	ScreenAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
