package com.torrazo.unipaas.gui.low;

import android.view.View;

/**
 * Base class for any view which holds some value
 *
 */
abstract public class ValueViewBase extends BaseViewController 
{
    abstract public int getType();
    abstract public void setValue(int value);
    
    protected int value;
    
    public ValueViewBase(View backer)
    {
        super(backer);
    }

    public int getValue() { return value; }

}
