/*
 * Rounded, bordered container that stays transparent as a plain view and draws its look from a
 * CustomBackgroundDrawable, with an optional centred title at the top. Border and colour setters
 * store their values and call refreshBackground, which prefers a configured BackgroundController
 * and otherwise builds a drawable from the stored colour. When drawn, it restores a white default
 * background for system colours and then lets the child controls of its EditControlWrapper draw
 * themselves onto its canvas.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBackgroundColor;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;
import Controls.com.torrazo.support.TextColorController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.java.elemnts.TextStyle;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.EditControlWrapper;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.ViewControl;
import com.torrazo.util.ColorDefaults;

import java.util.ArrayList;

public class MgGroupBox extends RelativeLayout implements IBorder, ICornerRadius, BorderedView, IBackgroundColor, FocusAware, IScrollable {
		
			
    private Drawable defaultBackground;
	private String title;

	
	TextView titleView = null;
	
	int backgroundColorInt;
	int cornerRadius = 10;
	
	MgColor backgroundColor;
	/**
	 * Starts as a non-null transparent colour, so BorderColor needs no lazy default here.
	 */
	MgColor borderColor = ColorDefaults.transparent;
	
	int borderWidth = 1;
	
	public MgGroupBox(Context context) {
		super(context);
		this.initialize();
	}
	
	private void initialize() {
	    // Calls the superclass directly because the override below would only record the colour.
	    super.setBackgroundColor(Color.TRANSPARENT);
		// The title view is created here but only shown once addTitleView adds it.
		titleView = new TextView(getContext());
		
		colorHelper = new TextColorController(titleView,null);
		setTextColors(titleView.getTextColors());
	}
	
	@Override
	public MgColor BorderColor() {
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
		return cornerRadius ;
	}

	@Override
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		refreshBackground();
	}

	TextColorController colorHelper;

	public void setTextColors(ColorStateList colors) {
		colorHelper.setDefaultColors(colors);
	}
	
	public void setFont(TextStyle font) {
		if(this.titleView != null) {
			// font must be non-null when a title view exists; the size is applied in pixels.
			this.titleView.setTypeface(font.getTypeface());
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,font.getTextSize());
		}
	}
	
	@Override
	public void setBackColor(MgColor backgroundColor) {
		
		if(backgroundColor != null) {

			this.backgroundColor = backgroundColor;
			
			// System colours are marked persistent and still stored; onDraw later swaps in the
			// default background for them.
			if(backgroundColor.isSystemColor())
				this.backgroundColor.setPersistent(true);
			
			refreshBackground();
		}
	}	
	
	public void setTitle(String title) {
		this.title = title;
		if (this.titleView != null)
			titleView.setText(title);
	}

	@Override
	public Drawable getDefaultBackground() {
	
		if (defaultBackground == null)
		{
		    // Created once and cached: opaque white, radius 10, border 1 in a transparent colour;
		    // passing this also sets the box's padding to the scaled border width.
		    defaultBackground = new CustomBackgroundDrawable(0xffffffff,255, GuiUtils.toColorInt(ColorDefaults.transparent, false), 10, 1, this);
		}
		
		return defaultBackground;
	}

	@Override
	public void setBorderColor(MgColor borderColor) {
		this.borderColor = borderColor;
		refreshBackground();
	}

	@Override
	public void setBorderVisible(boolean visible) {
	}

	public String getTitle() {
		// Prefers the title view's text, falling back to the stored title only when no view
		// exists.
		return titleView != null ? titleView.getText().toString() : title;
	}

	@Override
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refreshBackground();
	}

	BackgroundController borderHelper;

	
	@Override
	public BackgroundController getBackgroundHelper() {
		if(borderHelper == null)
			borderHelper = new BackgroundController(this);
		return borderHelper;
	}
	@Override
	public void setForegroundColor(MgColor color) {
		colorHelper.setColor(color);
	}

	@Override
	public MgColor getForegroundColor() {
		return colorHelper.getColor();
	}

	@Override
	public void refreshBackground() {
		int borderColor = GuiUtils.resolveColor(BorderColor(),GuiUtils.getDefaultColor((Object) this));
		
		if (getBackgroundHelper().isConfigured()) {
		    getBackgroundHelper().applyBackground(borderColor, CornerRadius(), BorderWidth());			
		}
		else if(getBackgroundColor() != null) {
			int startColor = GuiUtils.resolveColor(getBackgroundColor(),GuiUtils.getDefaultColor((Object) this));
	
			GuiUtils.setBackgroundCompat(this, new CustomBackgroundDrawable(startColor, ((MgColor)getBackgroundColor()).getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
			
		}
	}

	
	public void addTitleView() {
		
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		titleView.setLayoutParams(params);
		addView(titleView);
	}
	
	ArrayList getDrawables() {
		EditControlWrapper box = null;
		// Children are returned only when the tag is a ControlProperties whose handler is an
		// EditControlWrapper; otherwise null.
		if(getTag() != null && ((ControlProperties) getTag()).getHandler() instanceof EditControlWrapper) {
			box = ((EditControlWrapper) ((ControlProperties) getTag()).getHandler());
		}
		
		if( box != null) {
			return box.getChildren();
		}
		else 
			return null;
	}
	
	public MgColor getBackgroundColor() {
		return backgroundColor;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		MgColor color = getBackgroundColor();
		
		// Runs on every draw, so the default background keeps replacing any other drawable while
		// the colour is a system one and no controller is configured.
		if(color != null && color.isSystemColor() && !getBackgroundHelper().isConfigured()) {
			
			GuiUtils.setBackgroundCompat(this,getDefaultBackground());
		}
		ArrayList children = getDrawables();
		
		
		if(children != null && children.size() > 0) {
			
			// Each child is cast to DelegatingControl and then ViewControl, and is drawn after
			// super.onDraw, so it appears above the box's own content.
			for (Object object : children) {
				
				(((ViewControl)((Controls.com.torrazo.DelegatingControl)object))).draw2(canvas);
				
				
			}
		}
	}

	@Override
    public void setBackgroundColor(int color) {
		// Keeps the view itself transparent and only records the requested colour in
		// backgroundColorInt.
		super.setBackgroundColor(Color.TRANSPARENT);
		backgroundColorInt = color;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		int count = getChildCount();
		// Pushes the same visibility to every direct child as well.
		for (int i = 0; i < count; i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
}
