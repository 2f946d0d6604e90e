/*
 * Gives single and multiple selection the codes 1 and 2; getValue returns a constant's code, and
 * fromValue finds the constant again, or null for any other code.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum SelectionMode {
  SINGLE(1),
  MULTIPLE(2);

  private int value;
  private static SparseArray lookup;

  private SelectionMode(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  public static SelectionMode fromValue(int value) {
    return (SelectionMode) getLookup().get(value);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (SelectionMode.class) {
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
