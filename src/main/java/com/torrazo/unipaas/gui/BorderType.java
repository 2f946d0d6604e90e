/*
 * Maps the integer codes 1 to 3 to border kinds and back; each constructor registers its constant
 * in a SparseArray created on first use.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum BorderType {
  BORDER_TYPE_THIN(1),
  BORDER_TYPE_THICK(2),
  BORDER_TYPE_NONE(3);

  private int value;
  private static SparseArray lookup;

  private BorderType(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (BorderType.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }

  public static BorderType fromValue(int value) {
    // Yields null for a code with no constant, such as 0 or 4.
    return (BorderType) getLookup().get(value);
  }
}
