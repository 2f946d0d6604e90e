/*
 * Sends each long click to ControlEventHandler.handleViewTap, whose result tells Android whether
 * the click was consumed.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
  final ControlEventHandler owner;
  LongClickListener(ControlEventHandler handler) {owner = handler;};

  public boolean onLongClick(View arg0) {
    return owner.handleViewTap(arg0);
  }
};
