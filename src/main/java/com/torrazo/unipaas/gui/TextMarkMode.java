/*
 * Codes three text marking actions as 1 to 3; getValue returns the code, and each constructor
 * stores its constant under it in a lazily built SparseArray.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum TextMarkMode {
  MARK_ALL_TEXT(1),
  UNMARK_ALL_TEXT(2),
  MARK_SELECTION_TEXT(3);

  private int value;

  private static SparseArray lookup;

  private TextMarkMode(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (TextMarkMode.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }

  public int getValue() {
    return value;
  }
}
