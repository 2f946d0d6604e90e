/*
 * A TextView that draws a configurable border, corner radius and background colour, hands its text
 * colour to a TextColorController, and ties focus changes to a control registry and a focus event
 * handler. Each border or colour setter stores its value and then calls refreshBackground.
 * refreshBackground uses the BackgroundController when it is configured. Otherwise it builds a
 * CustomBackgroundDrawable from the stored colour, and it changes nothing when neither exists. For
 * focus, setFocused(false) marks the request before calling requestFocus, so the resulting gain
 * does not raise GOT_FOCUS. After a gain, focusSuppressed makes onFocusChanged skip all handling
 * until clearFocusSuppressed is called.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;
import Controls.com.torrazo.support.LinkStyled;
import Controls.com.torrazo.support.TextColorController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TextBoxEventHandler;
import com.torrazo.unipaas.gui.low.ViewKey;
import com.torrazo.util.ColorDefaults;

/**
 * This class is used to create an enhanced label, ie a TextView. {@link TextView}
 */
public class MgLabel extends TextView
  implements IBorder, ICornerRadius, BorderedView, BackgroundColorable, FocusAware, IScrollable, LinkStyled {

  /**
   * Created in initialize before setTextColorList runs, because that method dereferences it at
   * once.
   */
  TextColorController textHelper;

  MgColor backgroundColor;
  /**
   * collection of all the functionality needed for setting and usage of different color mode
   */
  BackgroundController backgroundHelper;
  /**
   * Set by setFocused(false) just before requestFocus, so the focus gain that follows is not
   * reported as a GOT_FOCUS event. It is reset on that gain.
   */
  boolean             focusRequested = false;
  /**
   * Once true, onFocusChanged does nothing at all, not even the superclass call, until
   * clearFocusSuppressed resets it.
   */
  boolean             focusSuppressed;

  /**
   * Only stored and returned through the press-suppressed accessors.
   */
  private boolean     checkState;
  /**
   * Holds the default background drawable for the control.
   */
  private Drawable    defaultBackground;

  // Border values
  boolean borderVisible = false;
  MgColor borderColor;

  /**
   * Default corner radius; refreshBackground passes it on whether or not the border is visible.
   */
  int cornerRadius = 2;
  /**
   * Stored width; BorderWidth reports it only while the border is visible.
   */
  int borderWidth  = 1;

  public MgLabel(Context context) {
    super(context);

    initialize();
  }

  private void initialize() {
    // Captures the theme background before any custom drawable replaces it, so that setBackColor
    // can restore it for system colours.
    defaultBackground = getBackground();

    textHelper = new TextColorController(this, null);
    // The theme's current text colours become the controller's defaults.
    setTextColorList(getTextColors());

  }

  /**
   * Returns the border color, transparent until one is set.
   *
   * @return the border color
   */

  @Override
  public MgColor BorderColor() {
    // Created lazily and cached, so later calls return the same transparent instance until
    // setBorderColor replaces it.
    if (borderColor == null)
      borderColor = new MgColor(ColorDefaults.transparent);
    return borderColor;
  }

  @Override
  public boolean BorderVisible() {
    return borderVisible;
  }

  @Override
  public int BorderWidth() {
    // A hidden border reports zero width whatever was stored. For example, borderWidth 3 with
    // borderVisible false gives 0, so refreshBackground paints no border.
    return !BorderVisible() ? 0 : borderWidth;
  }

  @Override
  public int CornerRadius() {
    return cornerRadius;
  }

  @Override
  public void setBorderWidth(int index) {
    // Stored even while the border is hidden, and takes effect once setBorderVisible(true)
    // refreshes.
    borderWidth = index;
    refreshBackground();
  }

  public void setTextColorList(ColorStateList colorList) {
    textHelper.setDefaultColors(colorList);
  }

  @Override
  public void setBackColor(MgColor backgroundColor) {
    // A null colour is ignored and the current background is kept.
    if (backgroundColor == null) {
      return;
    }
    // a system color restores the default background
    if (backgroundColor.isSystemColor()) {
      // Clearing the field means refreshBackground's fallback branch paints nothing, unless the
      // helper is configured.
      this.backgroundColor = null;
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
  public void setBorderColor(MgColor index) {
    this.borderColor = index;
    refreshBackground();
  }

  @Override
  public void setBorderVisible(boolean visible) {
    this.borderVisible = visible;
    refreshBackground();
  }

  @Override
  public void setCornerRadius(int cornerRadius) {
    this.cornerRadius = cornerRadius;
    refreshBackground();
  }

  public void setFocused(boolean focus) {
    if (focus) {
      // If the focus was not requested by magic, raise a got_focus event
      if (!focusRequested) {
        // Events are raised with getSelf(), which is this label.
        TextBoxEventHandler.getInstance().handleEvent(EventType.GOT_FOCUS, getSelf(), null);
      }

      focusRequested = false;
      focusSuppressed = true;
    }
    else {
      focusRequested = true;
      // Asking for focus triggers onFocusChanged, which in turn calls setFocused(true) and clears
      // the flag set above.
      this.requestFocus();
    }

  }

  @Override
  public boolean isPressSuppressed() {
    return checkState;
  }

  @Override
  public BackgroundController getBackgroundHelper() {
    // Created lazily, so refreshBackground always has a helper to query.
    if (backgroundHelper == null) {
      backgroundHelper = new BackgroundController(this);
    }
    return backgroundHelper;
  }

  @Override
  public void setForegroundColor(MgColor mgColor) {
    // Call the text controller that holds text color information and manipulation
    textHelper.setColor(mgColor);

  }

  @Override
  public MgColor getForegroundColor() {//Retrieve save color
    return textHelper.getColor();
  }

  /**
   * This method is responsible for applying the customize style to Label.
   */
  @Override
  public void refreshBackground() {
    // The border colour is converted with the control's interactive state. Without a set border
    // colour it is the transparent default from BorderColor.
    int args = GuiUtils.toArgb(BorderColor(), GuiUtils.isInteractive((Object) this));
    // If there is an existing color helper - apply the saved color, otherwise apply the regular color
    if (getBackgroundHelper().isConfigured()) {
      getBackgroundHelper().applyBackground(args, CornerRadius(), BorderWidth());
    }
    else if (getBackgroundColor() != null) {
      int bgColor = GuiUtils.toArgb(getBackgroundColor(), GuiUtils.isInteractive((Object) this));
      CustomBackgroundDrawable backgroundDrawable = new CustomBackgroundDrawable(
        bgColor, getBackgroundColor().getAlpha(), args, CornerRadius(), BorderWidth(), this);
      GuiUtils.setBackgroundCompat(this, backgroundDrawable);
    }
  }

  public MgLabel getSelf() {
    return this;
  }

  public void clearFocusSuppressed() {
    this.focusSuppressed = false;
  }

  public MgColor getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

    // While suppressed, focus changes skip both the registry logic and the superclass.
    if (!focusSuppressed) {
      ViewKey viewKey = ControlRegistry.getInstance().findControlInfo(this);
      // A control that is not registered gets the standard TextView focus handling.
      if (viewKey == null) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      }
      else {
        ComboRichEditor form = (ComboRichEditor) viewKey.getForm();

        try {
          // The superclass only sees the change when the form allows focus to leave. Otherwise
          // focus is sent back to the form looked up through CoreApplication.
          if (form.canLoseFocus(false)) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
          }
          else {
            // the focus may not leave, return it to the open form
            ((MyForm) CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_openForms)).requestFocus();
          }
          // A gain is still passed to setFocused even when the form refused the change, so
          // suppression and the event logic run in both cases.
          if (gainFocus) {
            setFocused(true);
          }

        }
        catch (Exception e) {
          // Any failure in the form calls is only printed, so the superclass is not told of the
          // focus change.
          e.printStackTrace();
        }

      }
    }

  }

}
