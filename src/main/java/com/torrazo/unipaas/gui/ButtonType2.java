/*
 * Maps button kinds to the integer codes 1 to 4; each constructor stores its constant in a lazily
 * created SparseArray keyed by code, which fromValue reads.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ButtonType2 {
  CTRL_BUTTON_PUSH(1),
  CTRL_BUTTON_IMAGE(2),
  CTRL_BUTTON_HYPERTEXT(3),
  CTRL_BUTTON_TEXT_ON_IMAGE(4);

  private int value;
  private static SparseArray lookup;

  private ButtonType2(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (ButtonType2.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }

  public static ButtonType2 fromValue(int value) {
    // Unknown codes, such as 0 or 5, give null.
    return (ButtonType2) getLookup().get(value);
  }
}
