package com.torrazo.util;

import android.util.SparseArray;

public enum IndexMode{
	
	/**
	 * 
	 * Detects the rows continuously as one group.
	 */
	ACCORDING_TO_INDEX(65),
	/**
	 * 
	 * Sends each row (specified selector) to ,the server independently of
	 * continuous rows.
	 */
	UNIQUE(85);

	/**
	 * Must have no initializer, since it would run after the constants and replace the map they
	 * filled.
	 */
	private static SparseArray codeMap;
    private int code;

    private static SparseArray getCodeMap() {
        if (codeMap == null)
            synchronized (IndexMode.class) {
                if (codeMap == null)
                    codeMap = new SparseArray();
            }

        return codeMap;
    }

	/**
	 * Returns null for a code that no constant uses.
	 */
	public static IndexMode fromCode(final int code) {
        return (IndexMode)getCodeMap().get(code);
    }

    private IndexMode(final int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }
}
