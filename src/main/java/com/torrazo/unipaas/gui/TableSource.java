package com.torrazo.unipaas.gui;

import android.util.SparseArray;

/** 
 * Source of a table.
 */
public enum TableSource {
    APPL_TBL(1),    // represents a table that belongs to the application
    RT_INT_TBL(2), // represents a table which is used for system and internal routines. Not visible to the application forms FindFirst/FindNext operations.
    STUDIO_TBL(3) ;  // represents a table which is used for studio assist routines. Not visible to the application forms FindFirst/FindNext operations.

    private int value;
    private TableSource(int value) {
          this.value = value;
          // Each constant registers its code while being built; getLookup creates the map lazily
          // because static initialisers run only after all constants exist.
          getLookup().put(value, this);
    }
    
    /**
     * Returns 1, 2 or 3 as declared.
     */
    public int getValue() {
          return value;
    }
    
    private static SparseArray lookup;
    
    private static SparseArray getLookup() {
           if (lookup == null) {
              synchronized (TableSource.class) {
                  if (lookup == null) {
                      lookup = new SparseArray();
                  }
              }
           }
           return lookup;
   }
}
