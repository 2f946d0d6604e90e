/*
 * Reports every focus change of a combo, gained or lost, to the handler's onGotFocus with null
 * data, printing any exception instead of letting it reach the view.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class ComboFocusListener implements View.OnFocusChangeListener
{
    final ComboBoxEventHandler owner;

    ComboFocusListener(ComboBoxEventHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        try
        {
            owner.onGotFocus(v, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
