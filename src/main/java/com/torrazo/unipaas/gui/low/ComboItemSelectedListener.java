/*
 * Forwards each item selection to the combo handler as SELECTED_INDEX_CHANGED with the AdapterView
 * as source and no data. Position and id are not passed on, and onNothingSelected raises nothing.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;
import android.widget.AdapterView;

class ComboItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final ComboBoxEventHandler owner;

    ComboItemSelectedListener(ComboBoxEventHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        owner.handleEvent(EventType.SELECTED_INDEX_CHANGED, parent, null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }
}
