/*
 * Forwards a long click on a picture box to the owning handler's view-tap handling and returns its
 * result as the consumed flag.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class PictureBoxLongClickListener implements View.OnLongClickListener {
    final PictureBoxHandler owner;

    PictureBoxLongClickListener(PictureBoxHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner.handleViewTap(v);
    }
}
