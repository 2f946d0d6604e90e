/*
 * Drop-down list control that keeps its own selected index apart from the spinner's, reports index
 * changes to ComboBoxEventHandler and paints a CustomBackgroundDrawable from its colour and border
 * settings. Items go through a ComboBoxAdapter that is created in the constructor but only
 * attached by setItems, which then reapplies the stored index through setSelection. setSelection
 * focuses the current form and this box, and updates the index only when the control's
 * ComboRichEditor allows a change. While attached to an EmptyWindow, the box observes its
 * windowObservable and closes an open popup on each notification.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.LinkStyled;
import Controls.com.torrazo.support.WindowObservable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.TextView;

import com.prirara.java.elemnts.TextStyle;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ComboBoxEventHandler;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.ColorDefaults;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class MgComboBox extends AppCompatSpinner implements IBorder, ICornerRadius, BorderedView, BackgroundColorable,LinkStyled, FocusAware, Observer {
	
	public String[] items;
	/**
	 * -1 means no selection; getSelectedItemPosition reports this value rather than the spinner's
	 * own position.
	 */
	int selectedIndex = -1;
	TextStyle font = null;
	TextView label;
	
	public boolean ignoreChange = false;
	MgColor borderColor;
	MgColor backgroundColor;
	private MgColor foregroundColor;
	private boolean focusable;
	boolean focusGuard= false;
	ColorStateList textColors;
	
	int cornerRadius = 2;
	int borderWidth = 1;
	
	public ComboBoxAdapter adapter;

	public MgComboBox(Context context) {
		super(context);
		adapter = new ComboBoxAdapter(this,context,android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		originalBackground = this.getBackground();
	}
	
    // closes the spinner's popup, reached through reflection
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dismissPopup() {
        try {
            // Looks up the private popup field on the direct superclass by name and calls its
            // dismiss method; any failure, such as the field being absent, is printed and ignored.
            final Field mPopup = getClass().getSuperclass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            final Object dropDownList = mPopup.get(this);
            final Method dismissMethod = dropDownList.getClass().getMethod("dismiss");
            dismissMethod.invoke(dropDownList);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public MgColor BorderColor() {
		if(this.borderColor == null) {
			this.borderColor = new MgColor(ColorDefaults.transparent);
		}
		return borderColor;
	}

	@Override
	public boolean BorderVisible() {
		//TODO why comboBox doesn't support border invisible?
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
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		refreshBackground();
	}

	public void setSelectedIndex(int index, boolean sync, boolean notifyGui) {
		
		// Does nothing when the index is unchanged, so repeated calls neither notify nor refresh;
		// the event fires only when both sync and notifyGui are true.
		if(selectedIndex != index) {
			selectedIndex = index;
			if(sync && notifyGui) {
				try
				{
					ComboBoxEventHandler.getInstance().handleEvent(EventType.SELECTED_INDEX_CHANGED,MgComboBox.this,null);
				}
				catch(IndexOutOfBoundsException ex)
				{
					ex.printStackTrace();
				}
			}
			// Rebuilds the adapter's views after any change, whether notified or not.
			adapter.notifyDataSetChanged();
		}
	}

	public void setTextColors(ColorStateList colors) {
		textColors = colors;
	}
	
	private Drawable originalBackground;

	@Override
	public void setBackColor(MgColor backgroundColor) {
		if(backgroundColor != null) {

			// A system colour clears the stored colour, so refreshBackground will then draw
			// nothing, and restores the original background.
			if(backgroundColor.isSystemColor()) {
				this.backgroundColor = null;
				GuiUtils.setBackgroundCompat(this,getDefaultBackground());
				
			} else {
				this.backgroundColor = backgroundColor;
				refreshBackground();
			}
		}
	}
		
    @Override
    public void setPressSuppressed(boolean b) {
	    focusable =b;
    }

	public void setItems(String... items) {
		
		// Existing entries are removed first, so the new items replace the list rather than extend
		// it.
		if(adapter.getCount() >0)
			adapter.clear();
		
		for (String item : items) {
			adapter.add(item);
		}
		
		setAdapter(adapter);
		// Goes through the overridden setSelection, which also moves focus; since the position
		// equals selectedIndex, the stored index stays unchanged.
		setSelection(selectedIndex);
	}

	@Override
	public Drawable getDefaultBackground() {
		return originalBackground;
	}

	@Override
	public void setBorderColor(MgColor borderColor) {
		this.borderColor = borderColor;
		refreshBackground();
	}

	@Override
	public void setBorderVisible(boolean visible) {
		//TODO why combo box don't support border visible?
		
	}

	@Override
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refreshBackground();
	}

	@Override
	public void setFocused(boolean b) {
		if (b)
		{
       		 // A previous setFocused(false) raises focusGuard, so the next setFocused(true) skips
       		 // one onGotFocus event and then clears the guard.
       		 if (!focusGuard)
       			 ComboBoxEventHandler.getInstance().onGotFocus(this, null);
       		 focusGuard = false;
		}
		else{
			focusGuard = true;
			this.requestFocus();
		}
	}

	@Override
	public boolean isPressSuppressed() {
		return focusable;
	}

	public MgColor getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setForegroundColor(MgColor color) {
		this.foregroundColor = color;
		adapter.notifyDataSetChanged();
	}

	@Override
	public MgColor getForegroundColor() {
		return foregroundColor;
	}

	@Override
	public void refreshBackground() {
		// Draws a single drawable with no pressed or focused states, and only when a non-system
		// background colour is stored.
		if (getBackgroundColor() != null) {
			int borderColor = GuiUtils.resolveColor(BorderColor(),
					GuiUtils.getDefaultColor((Object) this));
			int startColor = GuiUtils.resolveColor(getBackgroundColor(),
					GuiUtils.getDefaultColor((Object) this));

			GuiUtils.setBackgroundCompat(this, new CustomBackgroundDrawable(startColor,
					((MgColor) getBackgroundColor()).getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
		}
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedIndex;
	}
	
	/**
	 * The context must be an EmptyWindow; registering here and removing in onDetachedFromWindow
	 * keeps the observer list matched to attachment.
	 */
	@Override
	protected void onAttachedToWindow() {
		((EmptyWindow)getContext()).windowObservable.addObserver(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		((EmptyWindow)getContext()).windowObservable.deleteObserver(this);
		super.onDetachedFromWindow();
	}

	public void setFont(TextStyle font) {
		this.font = font;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setSelection(int position) {
		// After the spinner moves, the form at the current form number is focused, and then this
		// box takes focus through setFocused(true).
		super.setSelection(position);
		
		((MyForm)CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)).requestFocus();
		
		try
		{
		   setFocused(true);
		}
		catch(Exception e1) {
			e1.printStackTrace();
		}
		
		ComboRichEditor richEditor = (ComboRichEditor)ControlRegistry.getInstance().findControlInfo(this).getForm();

		try
		{
			// Exceptions from the editor checks or the index update are printed, and the spinner
			// keeps the new position without any change to selectedIndex.
			if (richEditor.isModifiable() && richEditor.canChangeValue(false, false))
			{
				setSelectedIndex(position,true,true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Popup dismissal is attempted only on API 11 and later, and only for WindowObservable
		// notifications.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			if(observable instanceof WindowObservable) {
				dismissPopup();
			}
		}
	}
}
