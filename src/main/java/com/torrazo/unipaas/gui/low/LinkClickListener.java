/*
 * Forwards every click on an attached view to the owning handler as a LINK_CLICKED event with no
 * parameters.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class LinkClickListener implements View.OnClickListener
{
    final LinkLabelTouchHandler owner;
    
    LinkClickListener(LinkLabelTouchHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.handleEvent(EventType.LINK_CLICKED, v, null);
    }

}
