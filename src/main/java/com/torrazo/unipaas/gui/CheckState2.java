/*
 * Pairs three check states with the codes 1 to 3 in both directions: getValue gives a constant's
 * code, and fromValue looks the code up in the SparseArray the constructors fill, returning null
 * for any other code.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum CheckState2 {
  UNCHECKED(1),
  CHECKED(2),
  INDETERMINATE(3);

  private int value;
  private static SparseArray lookup;

  private CheckState2(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  public static CheckState2 fromValue(int value) {
    return (CheckState2) getLookup().get(value);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (CheckState2.class) {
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
