/*
 * A SwipeRefreshLayout that stays enabled only when both the requested value and a separate flag,
 * which starts false, are true.
 */
package com.torrazo.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MgSwipeRefreshLayout extends SwipeRefreshLayout{

  private boolean magicEnabled;

  public MgSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    magicEnabled = false;
  }

  public boolean getMagicEnabled() {
    return magicEnabled;
  }

  //set swipe layout enabled
  @Override
  public void setEnabled(boolean enable) {
    // For example, setEnabled(true) with the flag false still disables the layout.
    super.setEnabled(enable && magicEnabled);
  }

  //set swipe layout enable flag
  public void setMagicEnabled(boolean enable) {
    // Only stores the flag. The layout's state changes at the next setEnabled call.
    magicEnabled = enable;
  }

}
