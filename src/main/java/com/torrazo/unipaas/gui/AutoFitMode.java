package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum AutoFitMode{
	AUTO_FIT_NONE (1), // Control auto fit is disabled
    AUTO_FIT_AS_CONTROL (2),  // use same auto fit as main form selected control, based on its type
    AUTO_FIT_AS_CALLED_FORM (3); // use same auto fit as called form selected control, based on its type
    
    private int value;
    private AutoFitMode(int value) {
          this.value = value;
          // Constants are built before the class's other statics are set, so lookup is created
          // lazily in getLookup; an initialiser on lookup would discard the registered entries.
          getLookup().put(value, this);
    }
    
    private static SparseArray lookup;
    
   private static SparseArray getLookup() {
           if (lookup == null) {
              synchronized (AutoFitMode.class) {
                  if (lookup == null) {
                      lookup = new SparseArray();
                  }
              }
           }
           return lookup;
   }
    
	/**
	 * Returns null for any value other than 1 to 3.
	 */
	public static AutoFitMode fromValue(int value){
		return (AutoFitMode)getLookup().get(value);
	}
}
