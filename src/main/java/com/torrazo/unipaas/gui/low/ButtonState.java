/*
 * Lists six button states coded 0 to 5, and each constant registers itself in a shared sparse
 * array under its code.
 */
package com.torrazo.unipaas.gui.low;

import android.util.SparseArray;

enum ButtonState {
	FOCUS(0), 
	SELECTED(1), 
	DISABLE(2), 
	NORMAL(3), 
	HOTTRACK(4), 
	DEFAULT_BUTTON(5);

	
	/**
	 * This has no initializer, so the entries added while the constants are built are not reset by
	 * static initialization afterwards.
	 */
	private static SparseArray valueMap;
	
	private int value;

	ButtonState(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}
	
	private static SparseArray getValueMap() {
		 if (valueMap == null) {
	            synchronized (ButtonState.class) {
	                if (valueMap == null) {
	                	valueMap = new SparseArray();
	      
					}
				}      
	        }
		return valueMap;
	}

	public int getValue() {
		return this.value;
	}
	
}
