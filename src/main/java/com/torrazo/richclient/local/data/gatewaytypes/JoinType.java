/*
 * Names the ways a record set can take part in a join, with codes 1 to 5. Each constant registers
 * itself in a SparseArray by code while it is constructed; RecordSet stores one of them through
 * setJoinType.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum JoinType {

    REGULAR(1),
	
	JOIN(2),

	PART_OF_JOIN(3),

    MAIN_PART_OF_JOIN(4),

    PART_OF_OUTER(5);

    private JoinType(int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (JoinType.class) {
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
