/*
 * Wraps a HashMap with String keys; subclasses use the map field directly, and get returns null
 * for absent keys.
 */
package com.torrazo.richclient.util;

import java.util.HashMap;

public class StringObjectMap {
	protected HashMap map = new HashMap();
	
	public void put(String key,Object nextval) {
		map.put(key, nextval);
	}
	
	public Object get(String key){
	    if(map.containsKey(key)) {
            return map.get(key);
        } else {
            return null;
        }
 	}
	public void remove(String key) {
		map.remove(key);
	}
	
}
