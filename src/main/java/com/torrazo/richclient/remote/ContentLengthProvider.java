/*
 * Supplies the HTTP layer with the owning factory's current session counter, the value that
 * ContentLengthListener stores.
 */
package com.torrazo.richclient.remote;

import com.torrazo.http.CounterProvider;

class ContentLengthProvider implements CounterProvider {

	final RemoteCommandProcessorFactory owner;

	ContentLengthProvider(RemoteCommandProcessorFactory owner) {
		this.owner = owner;
	}

	@Override
	public long getCounter() {
		return owner.getSessionCounter();
	}
}
