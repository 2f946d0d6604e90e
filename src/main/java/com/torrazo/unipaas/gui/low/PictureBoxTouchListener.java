/*
 * Turns a finger lift on a picture box into a MOUSE_DOWN event for the owning handler, and never
 * consumes the touch.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

class PictureBoxTouchListener implements View.OnTouchListener {
    final PictureBoxHandler owner;

    PictureBoxTouchListener(PictureBoxHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.handleEvent(EventType.MOUSE_DOWN, v, event);
        }

        // Returning false lets the view's own touch handling, including long-click detection,
        // still see the gesture.
        return false;
    }
}
