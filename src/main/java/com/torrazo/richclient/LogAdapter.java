/*
 * Implements MessageSink by writing every message to AppLogger as a warning; the bridge takes no
 * part.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.MessageSink;
import com.torrazo.util.AppLogger;

class LogAdapter implements MessageSink {
	final EventBridge  eventBridge;

	LogAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void log(String s) {
		AppLogger.getInstance().logWarning(s);
	}
}
