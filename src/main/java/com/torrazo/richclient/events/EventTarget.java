/*
 * Pairs task and global event targets with integer codes, registering each constant in a shared
 * map at construction.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

enum EventTarget
{
	TASK (0x54), 
	GLOBAL(0x47);	

	private int code;	
	private static SparseArray codeMap;
	
    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized (EventTarget.class) {
                if (codeMap == null) {
                	codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }
    
	private EventTarget(int code)
	{
		this.code = code;	    
		getCodeMap().put(code, this);
	}
	
    public static EventTarget fromCode(int code) {
        // Returns null when no constant carries the given code.
        return (EventTarget) getCodeMap().get(code);
    }
}
