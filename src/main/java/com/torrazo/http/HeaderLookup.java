/*
 * Resolves a named setting for HttpSettings.getHeader; HttpClient2 reads RSACookies through it.
 */
package com.torrazo.http;

public interface HeaderLookup {
	String lookup(String name);
}
