/*
 * Numbers five line patterns from 1 to 5; as each constant is built, its constructor stores it
 * under its code in a lazily created SparseArray.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum LineStyle {
  NORMAL(1),
  DASH(2),
  DOT(3),
  DASHDOT(4),
  DASHDOTDOT(5);

  private int value;
  private static SparseArray lookup;

  private LineStyle(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (LineStyle.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }
}
