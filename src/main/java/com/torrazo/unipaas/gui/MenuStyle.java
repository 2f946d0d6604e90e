/*
 * Numbers five menu presentations, from pull-down to action bar, with the codes 1 to 5; each
 * constructor records its constant under that code in a SparseArray made on first use.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum MenuStyle {
  MENU_STYLE_PULLDOWN(1),
  MENU_STYLE_CONTEXT(2),
  MENU_STYLE_TOOLBAR(3),
  MENU_STYLE_NAVIGATION_DRAWER(4),
  MENU_STYLE_ACTION_BAR(5);

  private int value;
  private static SparseArray lookup;

  private MenuStyle(int value) {
    this.value = value;
    getLookup().put(value, this);
  }

  private static SparseArray getLookup() {
    if (lookup == null) {
      synchronized (MenuStyle.class) {
        if (lookup == null) {
          lookup = new SparseArray();
        }
      }
    }
    return lookup;
  }
}
