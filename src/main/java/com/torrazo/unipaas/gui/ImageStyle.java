/*
 * Maps five image placement styles to the codes 1 to 5 and back; each constructor registers its
 * constant in a SparseArray created on first use.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ImageStyle {
  CTRL_IMAGE_STYLE_TILED(1),
  CTRL_IMAGE_STYLE_COPIED(2),
  CTRL_IMAGE_STYLE_SCALE_FIT(3),
  CTRL_IMAGE_STYLE_SCALE_FILL(4),
  CTRL_IMAGE_STYLE_DISTORTED(5);

  private int value;
  private static SparseArray lookup;

  private ImageStyle(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (ImageStyle.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }

  public static ImageStyle fromValue(int value) {
    // Returns null for codes outside 1 to 5.
    return (ImageStyle) getLookup().get(value);
  }
}
