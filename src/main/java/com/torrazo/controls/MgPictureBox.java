package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BorderedView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.GuiUtils;

/**
 * This class is used to create a picture control. {@link ImageView}
 * This class is used to extend default imageView and implementing BackgroundColorInt and borderedView
 * functionality
 */
public class MgPictureBox extends ImageView implements  BorderedView, BackgroundColorable {

  MgColor      backgroundColor;
  /**
   * Holds the default background drawable for the control.
   */
  private Drawable defaultBackground;
  private boolean  checkState;

  public MgPictureBox(Context context) {
    super(context);
    // Captured before any custom color is applied, so a system color can restore it.
    defaultBackground = getBackground();
  }

  @Override
  public void setBackColor(MgColor backgroundColor) {
    if (backgroundColor == null) {
     return;
    }
    // a system color restores the default background
    if (backgroundColor.isSystemColor()) {
      // backgroundColor is not cleared, so a later refreshBackground paints the last custom color
      // again.
      GuiUtils.setBackgroundCompat(this, getDefaultBackground());
    } else {
      this.backgroundColor = backgroundColor;
      refreshBackground();
    }
  }
  @Override
  public void setPressSuppressed(boolean state) {
    checkState = state;
  }

  @Override
  public Drawable getDefaultBackground() {
    return defaultBackground;
  }

  @Override
  public boolean isPressSuppressed() {
    return checkState;
  }

  public MgColor getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * This method is responsible for applying the customize style to picture box. the use of value 0 in all parameters is to indicate not to paint the border.
   */
  @Override
  public void refreshBackground() {
    if(getBackgroundColor() != null){
      int bgColor = GuiUtils.toArgb(getBackgroundColor(), GuiUtils.isInteractive((Object) this));
      CustomBackgroundDrawable backgroundDrawable = new CustomBackgroundDrawable(
          bgColor, getBackgroundColor().getAlpha(),0, 0, 0, this);
      GuiUtils.setBackgroundCompat(this, backgroundDrawable);
    }
  }

  // re-apply the background for the new size
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Zero sizes, as before the first layout, are skipped so that no background is built for an
    // empty area.
    if (w > 0 && h > 0) {
      GuiUtils.applyBackground(this, false, w, h);
    }
}
}
