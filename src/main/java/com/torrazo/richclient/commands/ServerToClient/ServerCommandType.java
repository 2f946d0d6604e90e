package com.torrazo.richclient.commands.ServerToClient;

import android.util.SparseArray;

/***
 * A class representing one of the server's command type, mapped to a unique single char.
 * The code map is static so that a single character maps to a single type.
 */

public enum ServerCommandType {
	
	ABORT('A'),
	OPEN_URL('P'),
	VERIFY('V'),
	ENHANCED_VERIFY('E'),
	RESULT('S'),
	ADD_RANGE('R'),
	CLIENT_REFRESH('C'),
	ADD_LOCATE('L'),
	ADD_SORT('T'),	 
	RESET_RANGE('G'),
	RESET_LOCATE('O'),
	RESET_SORT('U');
	
	private int code;
	private static SparseArray codeMap;
	
	/**
	 * Each constant registers itself while the enum initialises. The map is created on first use
	 * because static fields are not set yet when the constants are built.
	 */
	ServerCommandType(int code) {
	    this.code = code;
	    getCodeMap().put(this.code, this);
	}
	
	private static SparseArray getCodeMap() {
		if (codeMap == null) {		
			synchronized (ServerCommandType.class) {
				if (codeMap == null) {
					codeMap = new SparseArray();
				}
			}	
		}	
		return codeMap;
	}
	
	public static ServerCommandType fromCode(int code) {
		// Returns null for a character with no matching type.
		return (ServerCommandType)getCodeMap().get(code);
		
	}
	
	
}
