/*
 * Supplies the request id HttpClient2 logs; without one HttpSettings returns an empty string.
 */
package com.torrazo.http;

public interface RequestIdProvider {
	String getRequestId();
}
