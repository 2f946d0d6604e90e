/*
 * Converts between top, center and bottom alignment and their codes 1 to 3, with fromValue reading
 * a table that each constant's constructor fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

//control vertical alignment
public enum VerticalAlignment {
    TOP(1), CENTER(2), BOTTOM(3);
	
	private int value;
	private VerticalAlignment(int value) {
	      this.value = value;
	      getLookup().put(value, this);
	}
	
	public int getValue() {
	      return value;
	}
	
	 /**
	  * Has no initializer, so the constructors' entries survive static initialization.
	  */
	 private static SparseArray lookup;

	 public static VerticalAlignment fromValue(int value) {
	        return (VerticalAlignment)getLookup().get(value);
	}
	 
	 private static SparseArray getLookup() {
	        if (lookup == null) {
	           synchronized (VerticalAlignment.class) {
	               if (lookup == null) {
	                   lookup = new SparseArray();
	               }
	           }
	        }
	        return lookup;
	}
}
