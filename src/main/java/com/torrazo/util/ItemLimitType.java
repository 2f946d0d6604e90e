/*
 * Lists two item limit kinds, each tied to an integer code that its constructor registers in a
 * lazily created SparseArray.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum ItemLimitType {
    LimitedItems(1), UnlimitedItems(2);

    private static SparseArray codeMap;

    /**
     * Registration relies on codeMap having no initializer, because enum constants are built
     * before static field initializers run.
     */
    private ItemLimitType(int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    private static SparseArray getCodeMap() {
        if (codeMap == null)
            synchronized (ItemLimitType.class) {
                if (codeMap == null)
                    codeMap = new SparseArray();
            }

        return codeMap;
    }

    private int code;
}
