/*
 * Holds an EventBridge and implements MenuLayoutMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MenuLayoutMarker;

class DataAdapter implements MenuLayoutMarker {
	final EventBridge  eventBridge;

	DataAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
