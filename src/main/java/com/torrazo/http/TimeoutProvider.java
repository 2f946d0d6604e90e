/*
 * Supplies the milliseconds used for the connection timeout and the retry window; without a
 * provider HttpSettings uses 5000.
 */
package com.torrazo.http;

public interface TimeoutProvider {
	int getTimeout();
}
