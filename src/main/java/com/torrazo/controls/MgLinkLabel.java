/*
 * A TextView drawn as an underlined link, using a blue-enabled and gray-disabled colour list that
 * a custom link colour can replace. It paints a custom background without any border. The
 * constructor saves the default colour list. setForegroundColor either restores that list, for a
 * null or system colour, or builds a four-state list from the link colour. refreshBackground
 * prefers a configured BackgroundController, and otherwise builds a CustomBackgroundDrawable with
 * zero radius and width. Focus gains raise an event through ButtonEventHandler unless
 * setFocused(false) asked for them first.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IScrollable;
import Controls.com.torrazo.support.LinkStyled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ButtonEventHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;

/**
 * This class is used to create an underlined link label. {@link TextView}
 */
public class MgLinkLabel extends TextView
  implements BorderedView, BackgroundColorable, LinkStyled, FocusAware, IScrollable {

  /**
   * Last non-null colour passed to setForegroundColor, and the value getForegroundColor returns.
   */
  MgColor linkColor;
  ColorStateList textColorList;

  MgColor backgroundColor;

  BackgroundController   colorHelper;
  boolean             focusRequested = false;

  private boolean     checkState;
  /**
   * Holds the default background drawable for the control.
   */
  private Drawable    defaultBackground;

  public MgLinkLabel(Context context) {
    super(context);

    // ColorStateList picks the first matching state set, and a view is always either enabled or
    // not. So the first two entries decide the colour: blue when enabled, gray when disabled.
    int[][] states = new int[][] {
      new int[] { android.R.attr.state_enabled}, // enabled
      new int[] {-android.R.attr.state_enabled}, // disabled
      new int[] {-android.R.attr.state_checked}, // unchecked
      new int[] { android.R.attr.state_pressed} // pressed
    };
    int[] colors = new int[] {
      Color.BLUE,
      Color.GRAY,
      Color.BLUE,
      Color.BLUE
    };

    ColorStateList colorStateList = new ColorStateList(states, colors);
    setTextColorList(colorStateList);
    // The list is applied at once and also kept in textColorList, so setForegroundColor can fall
    // back to it.
    setTextColor(getTextColorList());
    // OR-ing keeps the existing paint flags and adds the underline.
    setPaintFlags(getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
    // The default background is transparent rather than the theme's, and system colours in
    // setBackColor restore it.
    defaultBackground = new ColorDrawable(Color.TRANSPARENT);
  }

  public void setTextColorList(ColorStateList colorList) {
    textColorList = colorList;
  }


  @Override
  public void setBackColor(MgColor backgroundColor) {
    if (backgroundColor == null) {
     return;
    }
    // custom mode
    if (backgroundColor.isSystemColor() == false) {
      this.backgroundColor = backgroundColor;
      refreshBackground();
    }
    // regular mode
    else {
      GuiUtils.setBackgroundCompat(this, getDefaultBackground());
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
  public void setFocused(boolean focus) {
    if (focus) {
      // If the focus was not requested by magic, raise a got_focus event
      if (!focusRequested) {
        // Unlike MgLabel, the event goes through ButtonEventHandler, and no suppression flag is
        // set here.
        ButtonEventHandler.getInstance().onGotFocus(this,null);
      }

      focusRequested = false;
    }
    else {
      focusRequested = true;
      // The resulting focus gain reaches setFocused(true) with the flag set, so no event is raised
      // and the flag is cleared.
      this.requestFocus();
    }
  }

  @Override
  public boolean isPressSuppressed() {
    return checkState;
  }

  @Override
  public BackgroundController getBackgroundHelper() {
    // Created lazily and cached, so refreshBackground can always query isConfigured.
    if (colorHelper == null) {
      colorHelper = new BackgroundController(this);
    }

    return colorHelper;
  }

  @Override
  public void setForegroundColor(MgColor linkColor) {
    // A null argument leaves the stored link colour untouched, while the text colour still reverts
    // to the default list below.
    if (linkColor != null) {
      this.linkColor = linkColor;
    }
    int[][] states = new int[][] {
        new int[] { android.R.attr.state_enabled}, // enabled
        new int[] {-android.R.attr.state_enabled}, // disabled
        new int[] {-android.R.attr.state_checked}, // unchecked
        new int[] { android.R.attr.state_pressed}  // pressed
    };
    // The parameter, not the field, decides the fallback. So a null argument restores the
    // blue/gray list even when an earlier custom colour is still stored.
    if(linkColor == null || linkColor.isSystemColor()) {
      setTextColor(getTextColorList());
      return;
    }
    // the disabled state stays gray
    int[] colors = new int[] {GuiUtils.toArgb(linkColor, true), -7829368, GuiUtils.toArgb(linkColor, true), GuiUtils.toArgb(linkColor, true)};
    ColorStateList colorStateList = new ColorStateList(states, colors);
    setTextColor(colorStateList);
  }

  @Override
  public MgColor getForegroundColor() {
    return linkColor;
  }

  @Override
  public void refreshBackground() {
    // Converting a null MgColor supplies the default border colour. Radius and width are then
    // passed as 0, so no border is drawn.
    int defaultBorderColor = GuiUtils.toArgb((MgColor)null, GuiUtils.isInteractive((Object) this));
    // If there is an existing color helper - apply the saved color, otherwise apply the regular color
    if (getBackgroundHelper().isConfigured()) {
      getBackgroundHelper().applyBackground(defaultBorderColor, 0, 0);
    }
    else if (getBackgroundColor() != null) {
      int bgColor = GuiUtils.toArgb(getBackgroundColor(), GuiUtils.isInteractive((Object) this));
      CustomBackgroundDrawable backgroundDrawable = new CustomBackgroundDrawable(
        bgColor, getBackgroundColor().getAlpha(), defaultBorderColor, 0, 0, this);
      GuiUtils.setBackgroundCompat(this, backgroundDrawable);
    }
  }

  public ColorStateList getTextColorList() {
    return textColorList;
  }

  public MgColor getBackgroundColor() {
    return backgroundColor;
  }

}
