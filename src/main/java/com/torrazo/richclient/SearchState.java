package com.torrazo.richclient;

/**
 * Whether a search (locate) over the records of the current task is in progress.
 */
public class SearchState {

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
