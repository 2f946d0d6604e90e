/*
 * Phases of a session launch, each with an integer code recorded by the constructor in a static
 * SparseArray.
 */
package com.torrazo.richclient;

import android.util.SparseArray;

public enum ConnectionPhase {
    HANDSHAKE(1), INITIAL(2), NORMAL(3);


    private int code;

    private ConnectionPhase(int code) {
        this.code = code;
        // Enum constants are built before later static initializers run, so the map is created on
        // first use.
        getCodeMap().put(code, this);
    }

    private static SparseArray codeMap;

    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (ConnectionPhase.class) {
                if (codeMap == null) {
                    codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }

}
