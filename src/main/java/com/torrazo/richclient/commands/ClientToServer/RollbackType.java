/*
 * Lists the rollback kinds, each tied to a one-character code stored as an int. Each constant
 * registers itself in a shared SparseArray keyed by that code.
 */
package com.torrazo.richclient.commands.ClientToServer;

import android.util.SparseArray;

import com.torrazo.util.DbOperation;

/**
 * Rollback commands types.
 * 
 *
 */

public enum RollbackType {
    NONE(' '),
    CANCEL('C'),
    ROLLBACK('R');

    private int code;

    private static SparseArray codeMap;

    RollbackType(int code) {
        this.code = code;
        // An enum constructor may not read a non-constant static field directly, so the map is
        // reached through getCodeMap, which creates it when the first constant is constructed.
        getCodeMap().put(code, this);
    }

    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (DbOperation.class) {
                if (codeMap == null) {
                    codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }

    public int getCode() {
        return code;
    }

}
