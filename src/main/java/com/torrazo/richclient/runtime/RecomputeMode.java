/*
 * Maps recompute modes to integer codes; each constant registers itself by code, so fromCode
 * returns its mode, or null for an unregistered code.
 */
package com.torrazo.richclient.runtime;

import android.util.SparseArray;

public enum RecomputeMode {
	
	CLIENT(67), 
	SERVER_ON_CHANGE(79);
	
	private int code;

	private RecomputeMode(int code) {
		this.code = code;
		getModesByCode().put(code, this);
	}

	private static SparseArray modesByCode;
	
	/**
	 * Created lazily because constant constructors run during class initialization, before any
	 * field initializer could create the map.
	 */
	private static SparseArray getModesByCode(){
		if(modesByCode == null){
			synchronized(RecomputeMode.class){
				if(modesByCode == null){
					modesByCode = new SparseArray();
				}
			}
		}
		
		return modesByCode;
	}
	
	public static RecomputeMode fromCode(int code) {
		return (RecomputeMode)getModesByCode().get(code);
	}
}
