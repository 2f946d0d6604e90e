package com.torrazo.controls;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import Controls.com.torrazo.support.TextColorController;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ButtonEventHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;

/**
 * Holds the colors and focus state of a CompoundButton.
 */
public class CompoundButtonHelper
{

    /**
     * Instantiates a new helper class for a CompoundButton.
     * @param button
     * 		Reference to the button
     */
    CompoundButtonHelper(CompoundButton button)
    {
        this.button = button;
    }

    /**
     * Invoked after creation to initialize properties of the
     * button from it's new defaults.
     */
    public void initialize()
    {
        // Saved before any back color replaces it, so a system color can restore it later.
        originalBackground = button.getBackground();
        // support must exist before setTextColors, setForeColor or getForeColor are called.
        support = new TextColorController(button, null);
        setTextColors (button.getTextColors());
    }

    /**
     * Update the text colors of the button.
     * @param colors
     * 		Color to be set to the button.
     */
    public void setTextColors(ColorStateList colors)
    {
        support.setDefaultColors(colors);
    }

    /**
     * Apply a specified color to the button.
     * @param color
     * 		MagicModel color to be set.
     */
    public void setBackColor(MgColor color)
    {
        if (color != null) {
        	// A system color drops the custom back color and restores the saved background. A null
        	// color changes nothing.
        	if (color.isSystemColor()) {
        		this.backColor = null;
        		GuiUtils.setBackgroundCompat (button, getOriginalBackground());
        	}
        	else {
        		this.backColor = color;
        		applyBackColor();
        	}
        }
    }

    /**
     * Notify specified back color to view.
     */
    public void applyBackColor() {
    	if (getBackColor() != null) {
    			// The back color is resolved for the button's current orientation before it is
    			// drawn.
    			int bkgColor = GuiUtils.resolveColor(getBackColor(), GuiUtils.getOrientation((Object)button));
    			GuiUtils.setBackgroundCompat(button, new CustomBackgroundDrawable(bkgColor, getBackColor().getAlpha(), 0, 0,0, button));
    	}
    }

    /**
     * Gets notified of the controls focus has changed.
     * @param hasFocus
     * 		Boolean for has focus
     */
    public void onFocusChanged(boolean hasFocus)
    {
        // Losing focus always requests it back, and the flag keeps the following regain from being
        // reported.
        if (hasFocus) {

            // The focus event is not raised when focus came back through our own request.
            if (!focusRequested) {
                ButtonEventHandler.getInstance().onGotFocus(this, null);
            }
            // The flag is reset on every gain of focus, so only the first regain after a request
            // is silent.
            focusRequested = false;
        }
        else {
            // Request the focus back.
            focusRequested = true;
            // The flag is set before requestFocus because the focus may come back inside that
            // call.
            button.requestFocus();
        }

    }
    
    /**
     * Get back color.
     * @return back color.
     */
    public MgColor getBackColor() {
    	return backColor;
    }

    /**
    * Set fore color to the button.
    * @param color
    * 		MagicModel color to be set.
    */
    public void setForeColor(MgColor color)
    {
        support.setColor(color);
    }

    public void setFocusLocked(boolean locked)
    {
        focusLocked = locked;
    }
    
    /**
     * Get fore color.
     * @return fore color.
     */
    public MgColor getForeColor() {
    	return support.getColor();
    }

    public boolean isFocusLocked()
    {
        return focusLocked;
    }

    public Drawable getOriginalBackground() {
		return originalBackground;
	}

    /** Set while the button requests the focus back. */
    boolean  focusRequested = false;

    /** Handles the text colors of the button. */
    TextColorController support;

    /** Reference to the button. */
    CompoundButton button;

    /** Focus locked flag. */
    private boolean focusLocked;

	/** Back color for this button. */
    MgColor backColor;

    /** The original background of the button. */
	private Drawable originalBackground;
}
