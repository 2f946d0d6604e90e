/*
 * Holds an EventBridge and implements DisplayMarker; it adds no methods.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.DisplayMarker;

class ExecutionAdapter implements DisplayMarker {
	final EventBridge  eventBridge;

	ExecutionAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

}
