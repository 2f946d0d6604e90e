/*
 * Stores each session counter value reported by the HTTP layer into the owning factory, where
 * ContentLengthProvider reads it back.
 */
package com.torrazo.richclient.remote;

import com.torrazo.http.SessionCounterListener;

class ContentLengthListener implements SessionCounterListener {

	final RemoteCommandProcessorFactory owner;

	ContentLengthListener(RemoteCommandProcessorFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onSessionCounter(long value) {
		owner.setSessionCounter(value);
	}
}
