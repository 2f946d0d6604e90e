/*
 * Gives each horizontal scroll bar mode an integer code from 1 to 3, read by getValue; the
 * constructors also register each constant in a SparseArray keyed by that code.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum HorizontalScrollBarMode {
  HORIZONTAL_SCROLL_BAR_YES(1),
  HORIZONTAL_SCROLL_BAR_NO(2),
  HORIZONTAL_SCROLL_BAR_WORD_WRAP(3);

  private int value;
  private static SparseArray lookup;

  private HorizontalScrollBarMode(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (HorizontalScrollBarMode.class) {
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
