/*
 * Lists three control styles, each tied to an integer code that its constructor registers in a
 * lazily created SparseArray.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum ControlStyle
{
	BOX(66),
	STATUS(83),
	NONE(78);

    private static SparseArray typeMap;

    private static SparseArray getTypeMap() {
        if (typeMap == null)
            synchronized (ControlStyle.class) {
                if (typeMap == null)
                    typeMap = new SparseArray();
            }

        return typeMap;
    }

    private ControlStyle(final int code) {
        this.code = code;
        // This works only because typeMap has no initializer; enum constants run before static
        // field initializers, which would otherwise reset the map.
        getTypeMap().put(code, this);
    }

    private int code;
}
