/*
 * Receives the MgxpaNextSessionCounter header value, parsed as a long, from each response that
 * carries it.
 */
package com.torrazo.http;

public interface SessionCounterListener {
	void onSessionCounter(long counter);
}
