/*
 * Maps resolved cache keys to the dates of their files, collecting entries only while enabled; a
 * new cache starts disabled with an empty table, and resetTable swaps in a new empty one.
 */
package com.torrazo.richclient.local;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.util.SystemUtils;

import java.util.Hashtable;

public class LocalDataCache {
	private boolean enabled;
	private Hashtable table;

	public LocalDataCache() {
		resetTable();
	}

	private final void setTable(Hashtable table) {
		this.table = table;
	}

	private final boolean isEnabled() {
		return enabled;
	}

	public final Hashtable getTable() {
		return table;
	}

	public final void addEntry(String s) {
		if (isEnabled()) {
			final Holder newKey = new Holder(null);
			final Holder path = new Holder(null);

			// Resolution fills the holders with the key and the file path; the file must exist,
			// and a repeated key gets its date replaced.
			EncryptedCache.getInstance().resolveCacheEntry(s, newKey, path);
			SystemUtils.requireTrue(FileUtils.fileOrDirExists((String) path.value));
			getTable().put(newKey.value, FileUtils.getFileDate((String) path.value));
		}
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final void resetTable() {
		setTable(new Hashtable());
	}
}
