package com.torrazo.richclient.sources;

import java.util.ArrayList;

/**
 * The local copy of the application sources. While it is active (during the connection to the
 * server), every source read is recorded, so the set of sources the application needs is known.
 */
public class LocalSource {

	private boolean active;
	private final ArrayList urls = new ArrayList();

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	void register(String url) {
		synchronized (urls) {
			if (!urls.contains(url))
				urls.add(url);
		}
	}

	public ArrayList getUrls() {
		synchronized (urls) {
			return new ArrayList(urls);
		}
	}
}
