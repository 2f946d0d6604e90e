/*
 * On touch release, clears a label's focus suppression, requests focus and reports MOUSE_DOWN to
 * the owner.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgLabel;

class LinkTouchListener implements View.OnTouchListener
{
    final LinkLabelTouchHandler owner;
    
    LinkTouchListener(LinkLabelTouchHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (v instanceof MgLabel)
            {
                ((MgLabel) v).clearFocusSuppressed();

            }

            
            v.requestFocus();
            owner.handleEvent(EventType.MOUSE_DOWN, v, event);
        }

        // Returning false lets the view still handle the touch itself, so click and long-click
        // events can follow.
        return false;
    }

}
