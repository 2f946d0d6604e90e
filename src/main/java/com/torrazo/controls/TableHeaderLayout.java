/*
 * LinearLayout for the table header that only adds development logging of each layout pass's
 * bounds and of the view itself, then lays out exactly like a plain LinearLayout.
 */
package com.torrazo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torrazo.util.AppLogger;

public class TableHeaderLayout extends LinearLayout {
    public TableHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        AppLogger.getInstance().logDevelopment("TableHeaderLayout::onLayout  %d %d %d %d, this=%s", Integer.valueOf(l),
                Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b), this.toString());
        super.onLayout(changed, l, t, r, b);
    }
}
