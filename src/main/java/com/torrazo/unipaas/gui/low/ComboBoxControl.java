/*
 * Keeps the item list and selected index of a combo box and pushes them to an MgComboBox view when
 * it is bound. setItems marks the list dirty, so the next bindView sends the items once and clears
 * the flag, while the selection is sent on every bind that has items. The border is always
 * reported visible. Width, radius and color setters rebuild a single CustomBackgroundDrawable from
 * the background color.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.Spinner;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgComboBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.util.ColorDefaults;
import com.torrazo.util.SystemUtils;

public class ComboBoxControl extends ViewControl implements IBorder, ICornerRadius {

	/**
	 * True after setItems until bindView has copied the items to the view; setDirty lets callers
	 * force or skip that copy.
	 */
	private boolean dirty;
    int borderWidth = 1;
    int cornerRadius = 2;
    MgColor borderColor;    
    private String[] items;
    /**
     * A value of -1 means no selection, and getCaption then reports "-1".
     */
    private int selectedIndex = -1;
    private int lastIndex = -1;
	
    @Override
    public void setBorderWidth(int borderWidth) {
	    this.borderWidth = borderWidth;
	    refreshBackground();
    }

    public ComboBoxControl(Control control, View view) {
		super(control, view);

		// Until refreshBackground supplies an icon, the default background is the one a new
		// platform Spinner carries in the application context.
		background = new Spinner(CoreApplication.getInstance().getApplicationContext()).getBackground();
	}

	@Override
    public MgColor BorderColor() {
        if (borderColor == null)
            borderColor = new MgColor(ColorDefaults.transparent);
        return borderColor;
    }

    @Override
    public boolean BorderVisible() {
        return true;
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
	public void drawBackground(Canvas canvas, Rect bounds, int scrollPosition){
		
		// Only checks that a selected index lies inside the items array; nothing is drawn on the
		// canvas here.
		if (selectedIndex >= 0 && items != null)
			SystemUtils.requireTrue(items.length > selectedIndex);
	}
    
  
   
	@Override
    public void bindView(View view) {
    	MgComboBox combo = (MgComboBox)view;
    	
    	//if items list is dirty - set new items
    	if (dirty) {
    		// Items are set before the selection below, so the index applies to the new list.
    		GuiUtils.setItems((View) view, items);
    		dirty = false;
    	}
    	// With no item list yet, the selection is not sent to the view.
    	if (getItems() != null)
    		GuiUtils.setSelection(combo, selectedIndex);
    }
    
	public void setItems(String[] items) {
		this.items = items;
    	dirty = true;
    	invalidateView(true);
	}


    @Override
    public void setBorderColor(MgColor ctrlBorderColor) {
        this.borderColor = ctrlBorderColor;
        refreshBackground();        
    }

    @Override
    public void setBorderVisible(boolean visible) {
    	// Border Visible have no use in ComboBox.
    }

    @Override
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        refreshBackground();
    }

    public void setDirty(boolean dirty) {
    	this.dirty = dirty;
    }

	@Override
	public void refreshBackground() {

		// Check that background color is defined (not Empty)
		if (getBgColor() != null) {			                   
            int borderColor = GuiUtils.toColorInt( BorderColor(), GuiUtils.isDisabled(this));
            int bgColor = GuiUtils.toColorInt(getBgColor(), GuiUtils.isDisabled(this));
            
		    icon = new CustomBackgroundDrawable(bgColor, getBgColor().getAlpha(),borderColor, CornerRadius(), BorderWidth(),this); 
		    invalidateView(true);
		}
	}
	
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidateView(true);
    }

    public String[] getItems() {
        return items;
    }

	@Override
	public String getCaption() {
		// For example, index 2 gives "2" and no selection gives "-1".
		return Integer.toString(selectedIndex);
	}
}
