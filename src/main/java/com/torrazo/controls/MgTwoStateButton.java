/*
 * A ToggleButton without built-in text or background whose look comes from an image list:
 * setImageList builds a StateListDrawable for the disabled, checked and unchecked states from
 * three entries of a PathList. Text colors go through a TextColorController, and the
 * press-suppressed flag is only stored. When resized to a non-zero size, the background is
 * reapplied through GuiUtils with a width scaled by the control's max length.
 */
package com.torrazo.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ToggleButton;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.TextColorController;

import com.prirara.java.elemnts.PathList;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.CheckState;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.GuiUtils;

public class MgTwoStateButton extends ToggleButton implements BackgroundColorable,FocusAware {
	TextColorController colorHelper;
	private PathList imageList;
	private boolean checked;

	/**
	 * Replaced on every setImageList call; the initial empty instance is never installed as the
	 * background.
	 */
	StateListDrawable stateDrawable =  new StateListDrawable();

	public MgTwoStateButton(Context context) {
		super(context);
		
		colorHelper = new TextColorController(this, null);
		setTextColorList(getTextColors());
		
		// Android sets the text "OFF" by default as the text representing the
		// button's off state,
		// so we remove this text.
		setText("");
		setTextOff("");
		setTextOn("");

		// Removing the default button drawable:
		setBackgroundDrawable(null);
	}

	/**
	 * Maps NORMAL to entry 3, CHECKED to 1 and DISABLED to 2; entry 0 is not used here. Returns
	 * null when there is no image list or for any other state.
	 */
	Drawable getStateDrawable(CheckState state) {
		Drawable result = null;

		if (imageList != null) {
			switch (state) {
			case NORMAL:
				result = (Drawable) imageList.get(3);
				break;
			case CHECKED:
				result = (Drawable) imageList.get(1);
				break;
			case DISABLED:
				result = (Drawable) imageList.get(2);
				break;
			}
		}

		return result;
	}

	public void setTextColorList(ColorStateList defaultColor) {
		colorHelper.setDefaultColors(defaultColor);
	}

	@Override
	public void setBackColor(MgColor color) {
		if (color != null) {
			setBackgroundColor(android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
		}
	}

	@Override
	public void setPressSuppressed(boolean value) {
		// Only stored here; this field is separate from the ToggleButton's own checked state.
		checked = value;
	}
	
	@Override
	public boolean isPressSuppressed() {
		return checked;
	}

	@Override
	public void setForegroundColor(MgColor color) {
		colorHelper.setColor(color);
	}

	@Override
	public MgColor getForegroundColor() {
		return colorHelper.getColor();
	}

	public PathList getImageList() {
		return imageList;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Zero-size layouts are skipped. For example, a width of 40 with a max length of 4 applies
		// a background 160 wide.
		if (w > 0 && h > 0) {
			ControlProperties controlProperties = (ControlProperties) getTag();
			int imageCount = controlProperties.getMaxLength();
			GuiUtils.applyBackground(this, true, w * imageCount, h);
		} 
	}

	public void setImageList(PathList imageList) {
		this.imageList = imageList;

		stateDrawable = new StateListDrawable(); 

		// The disabled state is added first so it wins over checked. Each entry must be a
		// BitmapDrawable, or the cast throws.
		stateDrawable.addState(new int[] {-android.R.attr.state_enabled}, 
				(BitmapDrawable)getStateDrawable(CheckState.DISABLED)); 
		stateDrawable.addState(new int[] {android.R.attr.state_checked}, 
				(BitmapDrawable)getStateDrawable(CheckState.CHECKED));
		stateDrawable.addState(new int[] {-android.R.attr.state_checked}, 
				(BitmapDrawable)getStateDrawable(CheckState.NORMAL));
		
		this.setBackgroundDrawable(stateDrawable);
	}
}
