/*
 * Checked exception carrying a message; OfflineManager.readBytes raises it for missing cached
 * files.
 */
package com.torrazo.richclient.local;

public class LocalException extends Exception {
	public LocalException(String message) {
		super(message);
	}
}
