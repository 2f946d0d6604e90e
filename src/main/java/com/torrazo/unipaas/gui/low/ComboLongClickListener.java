/*
 * On a long press, clears the combo's ignoreChange flag so a later MOUSE_DOWN from the same touch
 * does not report activation. handleViewTap then decides whether the press is consumed.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgComboBox;

class ComboLongClickListener implements View.OnLongClickListener
{
    final ComboBoxEventHandler owner;

    ComboLongClickListener(ComboBoxEventHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view)
    {
        MgComboBox combo = (MgComboBox)view;
        combo.ignoreChange = false;

        return owner.handleViewTap(view);
    }


}
