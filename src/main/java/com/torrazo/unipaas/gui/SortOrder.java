/*
 * Codes ascending order as 1 and descending order as 2; getValue exposes the code, and the
 * constructors register each constant under it in a SparseArray.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum SortOrder {
  ASC(1),
  DES(2);

  private int value;
  private static SparseArray lookup;

  private SortOrder(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (SortOrder.class) {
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
