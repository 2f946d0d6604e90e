/*
 * Lists table, view and undefined object types, whose constructors register their codes in a
 * lazily created SparseArray.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum ObjectType {
	Table(84), View(86), Undefined(85);

	private static SparseArray typeMap;
	
	/**
	 * Registration relies on typeMap having no initializer, since enum constants run before static
	 * initializers.
	 */
	private ObjectType(int code){
		this.code = code;
		getTypeMap().put(code, this);
		
	}
	private static SparseArray getTypeMap(){
		 if (typeMap == null)
	        synchronized (ObjectType.class) {
	            if (typeMap == null)
	                typeMap = new SparseArray();
	        }
		return typeMap;
		
	}
	
    private int code;
	
	
}
