package com.torrazo.richclient;

/**
 * Settings of the running session that the runtime changes while it works (not read from the
 * execution properties).
 */
public class SessionSettings {

	// true when a task that ends commits its transaction without asking
	private boolean autoCommit;

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
}
