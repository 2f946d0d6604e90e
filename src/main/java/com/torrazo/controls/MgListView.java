/*
 * A ListView whose requestFocus override returns false without calling the superclass.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class MgListView extends ListView {

  public MgListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // The list never takes focus
  @Override
  public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
      return false;
  }
  
}
