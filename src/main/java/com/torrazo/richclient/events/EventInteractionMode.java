/*
 * Maps three interaction modes to integer codes, registering each constant by its code in a shared
 * map.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

/** Enumerates interactive modes of task events. */
public enum EventInteractionMode
{
	NONE (0x00),

	 NON_INTERACTIVE (0x01),

	 ALL (0x02);
	 
	 private int code;
	 
	 private static SparseArray codeMap;
    /**
     * Enum constants are built before static initializers run, so the map is created lazily on the
     * first constructor call.
     */
    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (EventInteractionMode.class) {
                if (codeMap == null) {
                	codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }
    
	private EventInteractionMode(int code)
	{
		this.code = code;	    
		getCodeMap().put(code, this);
	}
}
