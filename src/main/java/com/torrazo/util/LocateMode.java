/*
 * Lists the locate modes with their integer codes, which each constructor registers in a shared
 * SparseArray so that fromCode can map a code back to its constant.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum LocateMode {
	NONE(0),
	CURRENT_LOCATION(1),
	USE_TASK_LOCATE(2),
	FIRST_RECORD(3);

    private static SparseArray codeMap;

    private static SparseArray getCodeMap() {
        if (codeMap == null)
            synchronized (LocateMode.class) {
                if (codeMap == null)
                    codeMap = new SparseArray();
            }

        return codeMap;
    }

    /**
     * codeMap must keep no initializer, because the constants are created before static
     * initializers would run.
     */
    private LocateMode(final int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    /**
     * A code with no constant, such as 7, returns null.
     */
    public static LocateMode fromCode(final int mode) {
        return (LocateMode)getCodeMap().get(mode);
    }

    private int code;

    public int getCode() {
        return code;
    }
}
