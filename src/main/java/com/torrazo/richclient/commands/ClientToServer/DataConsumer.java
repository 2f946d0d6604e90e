/*
 * Receives ClientRecord objects one per call; having a single method, it can be given as a lambda.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.data.ClientRecord;

public interface DataConsumer {
	void accept(ClientRecord clientRecord);
}
