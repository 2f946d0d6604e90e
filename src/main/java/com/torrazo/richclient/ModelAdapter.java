/*
 * Holds an EventBridge and implements MenuStateMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuStateMarker;

class ModelAdapter implements MenuStateMarker {
	final EventBridge  eventBridge;

	ModelAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
