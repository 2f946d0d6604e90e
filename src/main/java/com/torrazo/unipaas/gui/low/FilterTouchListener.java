/*
 * Returning true consumes the touch, so views ignore touches whenever the application filter
 * reports that it is not idle.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.core.CoreApplication;

class FilterTouchListener  implements View.OnTouchListener {
  final ControlEventHandler owner;
  FilterTouchListener(ControlEventHandler owner)  { this.owner = owner;}
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return !CoreApplication.getInstance().getFilter().isIdle();
  }
}
