/*
 * Horizontal scroll view that keeps focus from moving into its children.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.widget.HorizontalScrollView;

public class MgHorizontalScroll extends HorizontalScrollView {
    public MgHorizontalScroll(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocity){   
        // Children cannot take focus while the fling starts; normal focus order is restored right
        // after.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        super.fling(velocity);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Reports focus as handled without giving it to any child.
        return true;
    }
}
