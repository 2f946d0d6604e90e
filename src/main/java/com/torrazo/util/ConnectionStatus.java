package com.torrazo.util;

/**
 * The outcome of the last attempt to connect to the application server.
 */
public enum ConnectionStatus {
	/**
	 * Adding or reordering constants changes their ordinal() values.
	 */
	CONNECTED,
	INACCESSIBLE_WEB_SERVER,
	UNSYNCHRONIZED_META_DATA,
	SKIPPED_CONNECTION_TO_SERVER
}
