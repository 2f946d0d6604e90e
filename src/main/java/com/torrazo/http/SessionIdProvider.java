/*
 * Supplies the id sent as MgxpaRIAglobalUniqueSessionID on every request; without a provider the
 * id is empty.
 */
package com.torrazo.http;

public interface SessionIdProvider {
	String getSessionId();
}
