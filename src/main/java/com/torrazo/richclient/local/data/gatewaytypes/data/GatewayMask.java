package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

/**
 * gateway mask flags, registered by value
 */
public enum GatewayMask {

	/** read only access flag */
	ACCESS_READ_ONLY_MASK(0),
	/** read/write access flag */
	ACCESS_READ_WRITE_MASK(1),
	/** default name property flag */
	DEFAULT_NAME_MASK(2),
	/** check exist flag */
	CHECK_EXIST_MASK(3),
	/** unique key property flag */
	UNIQUE_KEY_MASK(4),
	/** unusable property flag */
	UNUSABLE_MASK(5),
	GT_PED_MASK(6),
	/** virtual flag */
	VIRTUAL_MASK(7),
	/** modified flag */
	MODIFIED_MASK(8),
	/** hint flag */
	HINT_MASK(9),
	/** file type: table flag */
	FILE_TYPE_TABLE_MASK(10),
	/** file type: view flag */
	FILE_TYPE_VIEW_MASK(11),
	/** binary table flag */
	BINARY_TABLE_MASK(12);

	/**
	 * Value used as the lookup key. Values run 0 to 12 in declaration order.
	 */
	private int value;
	private static SparseArray lookup;

	/**
	 * Enum constants are built before the class's static fields are initialized, so the table is
	 * created lazily here. Adding an initializer to lookup would run after the constants and drop
	 * every entry.
	 */
	GatewayMask(int value) {
		this.value = value;
		getLookup().put(value, this);
	}

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (GatewayMask.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}
}
