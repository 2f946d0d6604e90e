/*
 * Keys ordered oldest first for LruTable. touch moves a key to the end, and removeOldest pops the
 * front or returns null when empty.
 */
package com.torrazo.controls;

import java.util.ArrayList;

class RecencyList {

	final LruTable table;
	private ArrayList keys;

	public RecencyList(LruTable table) {

		this.table = table;
		keys = new ArrayList();
	}

	public String removeOldest() {
		String result = null;
		synchronized (this) {
			if (keys.size() > 0) {
				result = (String) keys.get(0);
				keys.remove(0);
			}

		}
		return result;
	}

	public void touch(String key) {
			synchronized (this) {
				keys.remove((String) key);
				keys.add(key);
			}
	}
}
