/*
 * Singleton Hashtable from String keys to BitmapHolder values. Recency order lives in a
 * RecencyList that only getEntry updates. Each non-null put evicts the oldest recorded keys while
 * the entry count or total size exceeds the limits. The inherited get and put route to the
 * synchronized typed methods, so keys must be Strings.
 */
package com.torrazo.controls;

import com.torrazo.util.SystemUtils;

import java.util.Hashtable;

public class LruTable extends Hashtable {

	private static LruTable instance;

	public final long maxSize = Integer.MAX_VALUE;
	public final int maxCount = Integer.MAX_VALUE;
	private RecencyList recency = new RecencyList(this);
	private long totalSize = 0;

	private LruTable() {
	}

	public static LruTable getInstance() {
		if (instance == null) {
			synchronized (LruTable.class) {
				if (instance == null) {
					instance = new LruTable();
				}
			}
		}
		return instance;	
	}

	private void evictExcess() {

		while (super.size() > maxCount || totalSize > maxSize * 1024) {
			String key = recency.removeOldest();
			// The list ran dry while the table is still over its limits, so requireTrue is called
			// with false and the loop stops instead of spinning.
			if (key == null) {
				SystemUtils.requireTrue(false);
				break;
			}
			super.remove(key);
		}
	}

	public synchronized BitmapHolder getEntry(Object key) {
		BitmapHolder result = (BitmapHolder) super.get(key);
		// Missing keys are recorded as well, so the order list can hold keys that are absent from
		// the table.
		recency.touch((String) key);
		return result;
	}

	public synchronized BitmapHolder putEntry(String key, BitmapHolder val) {
		BitmapHolder result = (BitmapHolder) super.put(key, val);
		if (val != null)
			evictExcess();
		return result;	}

	@Override
	public Object get(Object key) {
		return this.getEntry(key);
	}

	@Override
	public Object put(Object key, Object val) {
		return this.putEntry((String) key, (BitmapHolder) val);
	}
}
