/*
 * Declares the calls that switch the client between local and remote run modes.
 */
package com.torrazo.richclient.communications;

public interface ConnectionListener {
	void switchToLocal();
	void switchToRemote();
}
