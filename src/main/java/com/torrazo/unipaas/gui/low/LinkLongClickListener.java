/*
 * Forwards a long click to the owner's handleViewTap, whose boolean tells Android whether the long
 * click was consumed.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class LinkLongClickListener implements View.OnLongClickListener
{
    final LinkLabelTouchHandler owner;
    
    LinkLongClickListener(LinkLabelTouchHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v)
    {
        return owner.handleViewTap(v);
    }
}
