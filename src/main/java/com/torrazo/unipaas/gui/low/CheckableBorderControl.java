/*
 * Holds the state of a push button, image button or checkbox and paints its background with a
 * border, corner radius and separate colors for the pressed, focused and normal states. Each
 * border setter stores its value and calls refreshBackground. That method hands the values to a
 * BackgroundController when one is configured, and otherwise builds a StateListDrawable from the
 * background color and invalidates the view. bindView copies text, alignment, checked state,
 * gravity and image onto the Android view. The image cache it passes for image buttons is the one
 * refreshImage last built, so it stays null until refreshImage has run.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CompoundButton;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.PathList;
import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.util.ColorDefaults;
import com.torrazo.util.SystemUtils;

public class CheckableBorderControl 
    extends ViewControl
    implements IBorder, ICornerRadius, IScrollable {

	
	/**
	 * Created lazily by getBackgroundHelper; code here goes through that getter rather than
	 * reading the field.
	 */
	BackgroundController borderHelper;
	int cornerRadius = 2;
	int borderWidth = 1;
	boolean borderVisible = true;
	/**
	 * Null until set; BorderColor() replaces null with a transparent color on first read.
	 */
	MgColor borderColor;

	/**
	 * Built by refreshImage from the image key and text gravity, and handed to the view in
	 * bindView for image buttons only.
	 */
	private PathList imageCache;

    /**
     * For checkbox: checked
     */
    boolean checked;
    /**
     * For button: gravity of the text
     */
    public int textGravity;



    @Override
    public void setBorderWidth(int borderWidth) {
	    this.borderWidth = borderWidth;
	    refreshBackground();
    }


    /**
     * Push buttons get their content centered. Image buttons start without a border, which also
     * zeroes border width and corner radius through setBorderVisible and rebuilds the background
     * during construction.
     */
    public CheckableBorderControl(Control control, android.view.View view) {
        super(control, view);
        
        if(control.isPushButton()) {
            setDelegate(Alignment.MiddleCenter);
        }
        else if (control.isImageButton()) {
            setBorderVisible(false);
        }
    }

    @Override
    public MgColor BorderColor() {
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
        return borderWidth;
    }

    @Override
    public int CornerRadius() {
        return cornerRadius;
    }

    @Override
    public void bindView(android.view.View view) {

        // The control type comes from the form, not from this object, so the checkbox and button
        // branches below follow getForm().
        ControlType ctrlType = getForm().getCtrlType();
        
        GuiUtils.setAlignment((View) view, getAlignment());

        // Text is set only when present; a failure while setting it is printed and the rest of the
        // binding still runs.
        if (getText() != null) {
            try {
                GuiUtils.setText(view, getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ctrlType == ControlType.CTRL_TYPE_CHECKBOX) {
            GuiUtils.setChecked((CompoundButton) view, checked);
        }
        else if (ctrlType == ControlType.CTRL_TYPE_BUTTON) {
            GuiUtils.setGravity(textGravity, (View) view);
            if (getForm().isImageButton()) {
                // The image is loaded at the view's current width and height, which Android
                // reports as 0 before the view's first layout.
                GuiUtils.setImage((View) view, GuiUtils.loadImage(getImageKey(), ((View) view).getWidth(), ((View) view).getHeight(), getImageType(), false), getImageKey(), getImageType());
                GuiUtils.setImageCache(view, imageCache);
            }
        }
            
    }

    @Override
    public void setBorderColor(MgColor ctrlBorderColor) {
        this.borderColor = ctrlBorderColor;
        refreshBackground();
    }

    @Override
    public void setBorderVisible(boolean visible) {
        // Hiding the border also resets width and corner radius to 0. Showing it again keeps them
        // at 0 until setBorderWidth and setCornerRadius are called.
        if (!visible) {
            borderWidth = 0;
            cornerRadius = 0;
        }
        borderVisible = visible;

        refreshBackground();
    }

    @Override
    public void setCornerRadius(int radius) {
        cornerRadius = radius;

        refreshBackground();
    }

   @Override
    public BackgroundController getBackgroundHelper() {
        if (borderHelper == null)
            borderHelper = new BackgroundController(this);
        return borderHelper;
    }


	public void setChecked(boolean checked) {
    	 this.checked = checked;
    	 // If the row view is a CompoundButton, the new state is applied to it directly. Otherwise
    	 // notifyChanged(true) asks for a rebind, which reads the stored flag.
    	 View rowView = findRowView(); // the box of the line shows it at once, as setText does for a text
    	 if (rowView instanceof CompoundButton)
    		 GuiUtils.setChecked((CompoundButton) rowView, checked);
    	 else
    		 notifyChanged(true);
            
    }

	@Override
	public void refreshBackground() {
	    
	    //  Set Corner Radius and Border Width
		StateListDrawable sld = new StateListDrawable();
      
        // The border color is resolved with the current disabled state, so refreshBackground has
        // to run again when that state changes for the color to follow it.
        int borderColor = GuiUtils.toColorInt(BorderColor(), GuiUtils.isDisabled(this));
        // A configured BackgroundController wins. Without it and without a background color
        // nothing is rebuilt, and the previous icon stays.
        if (getBackgroundHelper().isConfigured())
        {
            getBackgroundHelper().applyBackground(borderColor, CornerRadius(), BorderWidth());
        }
        else if (getBgColor() != null)
        {
           
            int bgColor = GuiUtils.toColorInt(getBgColor(), GuiUtils.isDisabled(this));
            
            int red = Color.red(bgColor);
            int blue = Color.blue(bgColor);
            int green = Color.green(bgColor);
            
            // The focused color is each channel divided by 4 and the pressed color each channel
            // divided by 2. For example, background (200, 100, 40) gives focused (50, 25, 10) and
            // pressed (100, 50, 20).
            int focusColor = Color.rgb(red / 4, green / 4, blue / 4);
            int presedColor = Color.rgb(red / 2, green / 2, blue / 2);
            
            // Color.rgb always yields an opaque color, so a zero (transparent) background would
            // otherwise turn into opaque black when pressed or focused.
            if (bgColor == 0) {
                focusColor = 0;
                presedColor = 0;
            }
            
            // StateListDrawable uses the first state set that matches, so pressed is added before
            // focused, and the empty set added last is the fallback.
            sld.addState(new int[] {android.R.attr.state_pressed}, new CustomBackgroundDrawable(presedColor, getBgColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
            sld.addState(new int[] {android.R.attr.state_focused}, new CustomBackgroundDrawable(focusColor, getBgColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
            sld.addState(new int[] {} , new CustomBackgroundDrawable(bgColor, getBgColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
            
            // The whole drawable also takes the background color's alpha, on top of the alpha each
            // CustomBackgroundDrawable receives.
            sld.setAlpha(getBgColor().getAlpha());
            icon = sld;
            
          
            invalidateView(true);   
        }
      
    }
	   
	
    public void refreshImage() {
    	// Only a control that is both a button and an image button rebuilds the cache; for others
    	// the field keeps its previous value.
    	if (getForm().isButton() && getForm().isImageButton()) {
            imageCache = GuiUtils.createImageCache(getImageKey(), textGravity);       		
     	}
    }

    @Override
	public String getCaption() {
	    String res;
	    // A button reports its text and a checkbox its checked flag as a string. Any other type
	    // reaches SystemUtils.requireTrue(false), and if that returns, the caption is null.
	    switch (getForm().getCtrlType()) {
	    case CTRL_TYPE_BUTTON:
            res = getText();
            break;
	    case CTRL_TYPE_CHECKBOX:
            res = GuiUtils.booleanToString(checked);
	        break;
	    default:
	        res = null;
	        SystemUtils.requireTrue(false);
	    }
	        
	    return res;
	}


    /**
     * Sets the background of the control for its states (pressed, focused, normal).
     */
    public void setStateBackground(android.graphics.drawable.StateListDrawable background) {
        // A later refreshBackground with a background color set replaces this icon with the one it
        // builds.
        icon = background;
        invalidateView(true);
    }
}
