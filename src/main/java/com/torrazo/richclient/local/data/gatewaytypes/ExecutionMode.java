/*
 * Names the run modes online, batch and unknown with codes 1 to 3. Each constant registers itself
 * in a SparseArray by code while it is constructed, in the same way as the other code-mapped enums
 * here.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum ExecutionMode {

    ONLINE(1),

    BATCH(2),

    UNKNOWN(3);

    private ExecutionMode(int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (ExecutionMode.class) {
                if (codeMap == null) {
                    codeMap = new SparseArray();
                }
            }
        }

        return codeMap;
    }

    private static SparseArray codeMap;
    private int code;
}
