/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.torrazo.richclient.cache;

public class CacheException extends RuntimeException {

	public CacheException(String str) {
		super(str);
	}

}
