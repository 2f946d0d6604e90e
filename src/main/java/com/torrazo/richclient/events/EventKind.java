/*
 * Pairs two event kinds with integer codes, registering each under its code in a shared map.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

/** Enumerates the kinds of task events. */
enum EventKind
{
	NONE (0x20), 

	TRANS (0x54);	
	
	private int code;	
	private static SparseArray codeMap;
	
    /**
     * The field has no initializer, so the map built during constant construction is not reset
     * afterwards.
     */
    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (EventKind.class) {
                if (codeMap == null) {
                	codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }
    
	private EventKind(int code)
	{
		this.code = code;	    
		getCodeMap().put(code, this);
	}
}
