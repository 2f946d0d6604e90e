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
    
    /**
     * Subclasses keep this field in sync through setValue, since getValue reads it directly.
     */
    protected int value;
    
    public ValueViewBase(View backer)
    {
        super(backer);
    }

    public int getValue() { return value; }


    /**
     * @return the index of the first value shown (a scrolled view overrides it)
     */
    public int getTopIndex() { return 0; }

    /**
     * @return the offset in pixels of the first value shown
     */
    public int getTopOffset() { return 0; }
}
