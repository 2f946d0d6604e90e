/*
 * Enumerates edit event kinds with integer codes; each constructor registers its constant in a
 * lazily built shared map so fromCode can find a kind by its code.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

public enum EditEventKind
{	

	NONE (0x4e),
	EDITING (0x45),
	CONTROL (0x43),
	RECORD_PRE_UPDATE(0x52),
	RECORD_POST_UPDATE(0x50);
	
	private int code;
	 
	private static SparseArray codeMap;
	private static SparseArray getCodeMap() {
	    if (codeMap == null) {
	        synchronized (EditEventKind.class) {
	            if (codeMap == null) {
	            	codeMap = new SparseArray();
	            }
	        }
	    }
	    return codeMap;
	}

	private EditEventKind(int code)
	{
		this.code = code;	    
		getCodeMap().put(code, this);
	}


	public static EditEventKind fromCode(int code) {
	    // Returns null for any code that no constant registered.
	    return (EditEventKind) getCodeMap().get(code);
	}

}
