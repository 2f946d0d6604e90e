package com.torrazo.unipaas.gui;

import android.util.SparseArray;

/**
 * RowMode represent a row selection style.
 *
 */
public enum RowMode {
	/**
	 * Names are mixed case, so valueOf needs "None" or "RowHeight" exactly.
	 */
	None(1), // the row is not selected, mouse events do not influence this row
    RowHeight(2);   // the row is selected, all its controls are changed to selection colors
    
    private int value;
    private RowMode(int value) {
          this.value = value;
          // Runs before static fields are initialised, hence the lazy getLookup.
          getLookup().put(value, this);
    }
    
    private static SparseArray lookup;
    
    private static SparseArray getLookup() {
           if (lookup == null) {
              synchronized (RowMode.class) {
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
    public static RowMode fromValue(int value) {
        return (RowMode)getLookup().get(value);
   }
}
