/*
 * Flags that shape a fetch request, each registered in a SparseArray by its code while it is
 * built. All codes are single powers of two except CURSOR_LOCK.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum FetchOption {

    UPDATE(1),

    DELETE(2),

    INSERT(4),

    /**
     * 7 is 1 + 2 + 4, the codes of UPDATE, DELETE and INSERT together; QueryParams.hasOption
     * treats it as a request for any of those three.
     */
    CURSOR_LOCK(7),

    KEY_CHECK(8),

    START_POS(16),

    READ_BLOBS(32),

    DIR_REVERSED(64),

    CURSOR_LINK(128),

    LOCATE_CURSOR(256),
    
    DUMMY_FETCH(512),

    SYNC_DATA(1024),

    PRE_LOAD_VIEW_ARR_FETCH(2048),

    CLIENT_LINK_GET_CURR(4096);
    
    private static SparseArray codeMap;
	
	private FetchOption(int code) {
		this.code = code;
		getCodeMap().put(code, this);
	}
	
    private static SparseArray getCodeMap() {
        if (codeMap == null) {
        	synchronized (FetchOption.class) {
        		if (codeMap == null) {
        			codeMap = new SparseArray();
        		}
        	}
        }
        
        return codeMap;
    }
	
	private int code;
}
