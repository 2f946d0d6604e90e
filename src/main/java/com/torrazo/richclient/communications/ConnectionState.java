/*
 * Names the possible connection states; the factory starts each handler at Unknown.
 */
package com.torrazo.richclient.communications;

public enum ConnectionState {
	Unknown,
	Connected,
	Disconnected,
}
