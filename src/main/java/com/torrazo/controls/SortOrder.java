/*
 * Lists three sort states, each with an int code, and registers every constant under its code in a
 * lazily created SparseArray.
 */
package com.torrazo.controls;

import android.util.SparseArray;

public enum SortOrder
{

    NON(0),
    UP(1),
    DOWN(2);
    
    private SortOrder(int code) {
        this.code = code;
        // The lookup is reached through getLookup because the constants are built before any other
        // static code of the enum runs.
        SortOrder.getLookup().put(this.code, this);
    }

    private int code;

    private static SparseArray getLookup() {
        if (SortOrder.lookup == null) {
            synchronized (SortOrder.class) {
                if (SortOrder.lookup == null)
                    SortOrder.lookup = new SparseArray();
            }
        }
        return SortOrder.lookup;
    }

    private static SparseArray lookup;
}
