/*
 * Implements StringValidator by accepting a string only when ServerGateway.isContextUrl reports it
 * as a context URL.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.unipaas.StringValidator;

class UrlCheckAdapter implements StringValidator {
	final EventBridge  eventBridge;

	UrlCheckAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public boolean isValid( String s) {
		return  ServerGateway.isContextUrl(s);
	}
}
