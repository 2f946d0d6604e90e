package com.torrazo.richclient.sources;

/**
 * State of the synchronization between the sources read from the server and the local copies.
 */
public class SyncStatus {

	// the data sources of the local copy differ from the server's definitions
	private boolean tablesIncompatible;

	// some of the sources could not be read
	private boolean invalidSources;

	public boolean isTablesIncompatible() {
		return tablesIncompatible;
	}

	void setTablesIncompatible(boolean value) {
		tablesIncompatible = value;
	}

	public boolean isInvalidSources() {
		return invalidSources;
	}

	void setInvalidSources(boolean value) {
		invalidSources = value;
	}

	void clear() {
		tablesIncompatible = false;
		invalidSources = false;
	}
}
