/*
 * Holds a reference to its owning factory. onSuccess and onFailure have empty bodies, so calling
 * them has no effect.
 */
package com.torrazo.richclient.remote;

class RemoteCallbackHandler {

	final RemoteCommandProcessorFactory owner;

	RemoteCallbackHandler(RemoteCommandProcessorFactory owner) {
		this.owner = owner;
	}

	public void onSuccess() {

	}

	public void onFailure() {

	}

}
