/*
 * Request methods with integer codes; each constant registers itself in a static code map as it is
 * constructed.
 */
package com.torrazo.http;

import android.util.SparseArray;

public enum HttpMethod {

	
    UNDEFINED(0),
    GET(1),
    POST(2),
    HEAD(3);

    private int code;
    /**
     * Enum constants are built before other static initializers run, so this map is created lazily
     * in getCodeMap; an initializer here would run later and erase the entries.
     */
    private static SparseArray codeMap;
    
    private HttpMethod(int code) {
        this.code = code;        
        getCodeMap().put(code, this);
    }
    
    private static SparseArray getCodeMap() {
        if (codeMap == null) {
            synchronized(HttpMethod.class) {
                if (codeMap == null) {
                    codeMap = new SparseArray();
                }
            }
        }
        return codeMap;
    }
}
