/*
 * Supplies the flag HttpSettings.isProxyAllowed returns; without a provider that flag is true.
 */
package com.torrazo.http;

public interface ConnectionFlagProvider {
	boolean isAllowed();
}
