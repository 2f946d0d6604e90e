/*
 * Converts between left, center and right alignment and their codes 1 to 3: getValue reads a
 * constant's code, and fromValue finds the constant for a code in a table that the constructor
 * fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum HorizontalAlignment {
    LEFT(1),  // [xml:val= "1"]
    CENTER(2), // [xml:val= "2"]
    RIGHT(3);  // [xml:val= "3"]
	
	private int value;
	private HorizontalAlignment(int value) {
	      this.value = value;
	      getLookup().put(value, this);
	}
	
	public int getValue() {
	      return value;
	}
	
	 private static SparseArray lookup;

	 /**
	  * An unknown code such as 0 yields null.
	  */
	 public static HorizontalAlignment fromValue(int value) {
	        return (HorizontalAlignment)getLookup().get(value);
	}
	 
	 private static SparseArray getLookup() {
	        if (lookup == null) {
	           synchronized (HorizontalAlignment.class) {
	               if (lookup == null) {
	                   lookup = new SparseArray();
	               }
	           }
	        }
	        return lookup;
	}
}
