package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum TableKind {
    COLUMN(1), // represents a table which contains columns on its sides
    TABLE(2);  // represents a table which does not contains columns(and represents a grid layout)

	private int value;
	private TableKind(int value) {
	      this.value = value;
	      // There is no getter for value; it only keys the reverse lookup, registered before
	      // static fields are initialised.
	      getLookup().put(value, this);
	}
	 
	 private static SparseArray lookup;
	 
	 private static SparseArray getLookup() {
	        if (lookup == null) {
	           synchronized (TableKind.class) {
	               if (lookup == null) {
	                   lookup = new SparseArray();
	               }
	           }
	        }
	        return lookup;
	}
	 
	 /**
	  * Returns null for values other than 1 and 2.
	  */
	 public static TableKind fromValue(int value) {
	        return (TableKind)getLookup().get(value);
	}
}
