/*
 * Maps integer codes 1 to 4 to checkbox display styles in both directions: getValue gives a
 * constant's code, and fromValue looks a code up in a shared table that each constant's
 * constructor fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum CheckboxStyle {
    CHECKBOX_MAIN_STYLE_BOX(1),
    CHECKBOX_MAIN_STYLE_BUTTON(2),
    CHECKBOX_MAIN_STYLE_SWITCH  (3),
    CHECKBOX_MAIN_STYLE_TWO_STATE_BUTTON(4);

	private int value;
	private CheckboxStyle(int value) {
	      this.value = value;
	      // This runs while the constants are created, before the class's static field
	      // initializers run.
	      getLookup().put(value, this);
	}
	
	public int getValue() {
	      return value;
	}
	
	 private static SparseArray lookup;

	 public static CheckboxStyle fromValue(int value) {
	        return (CheckboxStyle)getLookup().get(value);
	}
	 
	 private static SparseArray getLookup() {
	        if (lookup == null) {
	           synchronized (CheckboxStyle.class) {
	               if (lookup == null) {
	                   lookup = new SparseArray();
	               }
	           }
	        }
	        return lookup;
	}
}
