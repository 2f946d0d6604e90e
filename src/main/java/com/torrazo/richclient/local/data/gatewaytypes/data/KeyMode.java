package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

public enum KeyMode {
  /* the various mode flags of a key */
    DUPLICATE_KEY_MODE_MASK(0),    /* Key may hold duplicates                                 */
    UNIQUE_KEY_MODE_MASK(1),       /* Key is unique                                           */
    ONE_WAY_KEY_MASK(2),           /* Key supports 1 way checking                             */
    TWO_WAY_KEY_MASK(3),           /* Key supports 2 way checking                             */
    KEY_RANGE_FULL(4),             /* Full access to the records                              */
    KEY_RANGE_QUICK(5),
    KEY_TYPE_VIRTUAL(6),           /* Virtual key                                             */
    KEY_TYPE_REAL(7),
    KEY_CLUSTERED_MASK(8),         /* Clustered key                                           */
    KEY_DROP_REINDEX(9),           /* Drop and re-create the key                              */
    KEY_HINT_MASK(10),             /* Hint is attached to the key                             */
    KEY_SORT_MAGIC_MASK(11),       /* Handle key sorting in a "smart" way                     */
    KEY_VALID_MASK(12),            /* Key is "valid"                                          */
    KEY_SORT_MASK(13),             /* Key supports sorting                                    */
    KEY_PRIMARY_MASK(14),          /* This is the primary key                                 */
    KEY_SYSTEM_PRIMARY_MASK(15),   /* This is a primary key according to a database index     */
    MAGIC_KEY_MASK(16);            /* This is the special 'Magic Primary Key'                 */

	/**
	 * Must stay without an initializer. Enum constants are built before other static initializers
	 * run, so an initializer would replace the map the constructors filled with an empty one.
	 */
	private static SparseArray byCode;
	private int code;

	/**
	 * Codes run 0..16 in declaration order. They are not the bit values KeyDef stores;
	 * KeyDef.setFlag() maps each constant to its bit.
	 */
	KeyMode(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Created on first use because the constructors reach this before any static initializer
	 * could.
	 */
	private static SparseArray getByCode() {
		if (byCode == null) {
			synchronized(KeyMode.class) {
				if (byCode == null)
					byCode = new SparseArray();
			}		
		}
		return byCode;
	}

}
