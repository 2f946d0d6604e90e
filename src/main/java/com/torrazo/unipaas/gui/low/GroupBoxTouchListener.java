/*
 * Reports each finger lift on a group box to GroupBoxEventHandler as a MOUSE_DOWN event, and
 * returns false so the view still receives the touch.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

class GroupBoxTouchListener implements View.OnTouchListener {
  final GroupBoxEventHandler owner;
  GroupBoxTouchListener(GroupBoxEventHandler owner) {this.owner = owner;}

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_UP) {
      owner.handleEvent(EventType.MOUSE_DOWN, v, event);
    }
    return false;
  }

}
