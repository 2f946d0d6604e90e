/*
 * Source of the value HttpSettings.getCounter returns, which is 0 without a provider.
 */
package com.torrazo.http;

public interface CounterProvider {
	long getCounter();
}
