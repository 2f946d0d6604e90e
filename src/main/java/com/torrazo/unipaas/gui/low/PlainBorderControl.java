/*
 * A text control with an optional border. bindView copies text, read-only state and alignment to
 * the view, and each border setter stores its value and rebuilds the background. refreshBackground
 * prefers a configured BackgroundController and otherwise builds one CustomBackgroundDrawable from
 * the background color. With neither, the background is left alone.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;

import android.view.View;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.util.ColorDefaults;

public class PlainBorderControl extends ViewControl implements IBorder,ICornerRadius, IScrollable {
	
	/**
	 * Hidden by default, so BorderWidth() reports 0 until the border is shown.
	 */
	boolean borderVisible = false;
	int cornerRadius = 2;
	int borderWidth = 1;
	MgColor borderColor;
	BackgroundController borderHelper;

	@Override
	public void setBorderWidth(int borderWidth) {
	    this.borderWidth = borderWidth;
	    refreshBackground();
    }

    public PlainBorderControl(Control control, View view){
		super(control, view);
	}
	
    @Override
    public int BorderWidth() {
        // For example, a stored width of 2 reads 0 while hidden and 2 once shown, so callers see
        // no border while it is hidden.
        return (!BorderVisible()) ? 0 : borderWidth;
    }

    @Override
    public MgColor BorderColor() {
        if (borderColor == null)
            borderColor = new MgColor(ColorDefaults.transparent);
        return borderColor;
    }

    @Override
    public void bindView(View view) {
		try {		
			// Text is set even when null. An exception from setText is printed, and read-only
			// state and alignment are still applied.
			GuiUtils.setText((View)view, getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		GuiUtils.setReadOnly(view, getReadOnly());
		GuiUtils.setAlignment((View) view, getAlignment());
	}

    @Override
    public void setBorderColor(MgColor ctrlBorderColor) {
        this.borderColor = ctrlBorderColor;
        refreshBackground();
    }

    @Override
    public boolean BorderVisible() {
        return borderVisible;
    }

    @Override
    public void setBorderVisible(boolean visible) {
        borderVisible = visible;

        refreshBackground();
    }

    @Override
    public int CornerRadius() {
        return cornerRadius;
    }

    @Override
    public void setCornerRadius(int radius) {
        cornerRadius = radius;

        refreshBackground();
    }
    

    @Override 
    public BackgroundController getBackgroundHelper(){
        // Created once and then reused, so its configuration persists across refreshes.
        if (borderHelper == null)
            borderHelper = new BackgroundController(this);
        return borderHelper;
    }

    @Override
    public void refreshBackground() {
        
       // Resolved before the branch because both paths take it, shaded by the control's current
       // disabled state.
       int borderColor = GuiUtils.toColorInt(BorderColor(), GuiUtils.isDisabled(this));
       
       if (getBackgroundHelper().isConfigured())
       {
           getBackgroundHelper().applyBackground(borderColor, CornerRadius(), BorderWidth());
       }
       else if (getBgColor() != null)
       {
           int bgColor = GuiUtils.toColorInt(getBgColor(), GuiUtils.isDisabled(this));
           icon = new CustomBackgroundDrawable(bgColor, getBgColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(),this);
           invalidateView(true);
       }
 
    }
}
