/*
 * Segmented control built on a horizontal LinearLayout. setItems turns label strings into one
 * ToggleButton per item, each tagged with a ControlProperties whose sortOrder is the item's index.
 * View changes are posted to the parent's queue, but the buttons list is filled at once. A user's
 * check change goes through CheckedChangeListener into setSelectedSegmentIndex, which checks only
 * the matching button. Font, alignment and background color are read only when a button is
 * created, while foreground color, enable state and images are also pushed to existing buttons.
 */
package com.torrazo.richclient.SegmentedControl;

import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBackgroundColor;
import Controls.com.torrazo.support.FocusAware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.PathList;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.CheckState;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.GuiUtils;

import java.util.ArrayList;

public class MgRadioPanel extends LinearLayout implements BorderedView,
		FocusAware, IBackgroundColor {
	private Boolean isImageButton;
	private Boolean isImageButtonWithoutText;
	private Boolean enableRadioButtons;
	private Alignment horizontalAlignment, verticalAlignment;
	/**
	 * items holds the segment labels as Strings, and buttons holds the matching ToggleButtons in
	 * the same order; buttons is null until setItems has a non-null list. textColors keeps the
	 * platform default colors for resetting.
	 */
	private ArrayList items, buttons;ColorStateList textColors;
	private int selectedIndex;
	TextStyle font;
	MgColor textColor, backgroundColor;
	private PathList imageList;
	StateListDrawable stateDrawable;
	/**
	 * Every button of this panel shares one check listener and one touch listener.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(
			this);
	private OnTouchListener touchListener = new TouchListener(this);
	private Drawable defaultBackground;

	/**
	 * The background is captured before any color is applied. Text colors come from a throwaway
	 * ToggleButton, so buttons can later return to platform defaults.
	 */
	public MgRadioPanel(Context context, Boolean isImageButton) {
		super(context);
		this.setIsImageButton(isImageButton);
		this.setIsImageButtonWithoutText(false);
		this.defaultBackground = this.getBackground();
		this.enableRadioButtons = true;
		this.setTextColors(new ToggleButton(context).getTextColors());
	}

	/**
	 * The panel must already have a parent. Runnables posted to one view run in posting order on
	 * the UI thread, so the clear runs before the adds. Because buttons is filled immediately, an
	 * index can be selected before the buttons appear.
	 */
	private void rebuildButtons() {
		ViewGroup parent = (ViewGroup) getParent();
		parent.post(new ClearViewsTask(this, this));

		ToggleButton button;
		for (int i = 0; i < getItems().size(); i++) {
			button = createButton((String) getItems().get(i));
			((ControlProperties) button.getTag()).sortOrder = i;
			// WRAP_CONTENT width with weight 1 gives each segment an equal share of the leftover
			// width, and MATCH_PARENT makes each segment as tall as the panel.
			button.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			buttons.add(button);
			button.setBackgroundDrawable(null);
			// need to call 'addView' on the UI thread
			parent.post(new AddButtonTask(this, this, button));
		}
	}

	/**
	 * Maps a check state to a fixed list position; any other state yields null. The image list
	 * needs at least four entries.
	 */
	Drawable getImageForState(CheckState cs) {
		Drawable image = null;
		switch (cs) {
		case NORMAL:
			image = (Drawable) getImageList().get(3);
			break;
		case CHECKED:
			image = (Drawable) getImageList().get(1);
			break;
		case DISABLED:
			image = (Drawable) getImageList().get(2);
			break;
		default:
			break;

		}
		return image;
	}

	ToggleButton createButton(String text) {
		ToggleButton button = new ToggleButton(getContext());
		// All three texts start empty, so an image-only panel shows no label. Otherwise all three
		// get the item text, because ToggleButton swaps its label to textOn or textOff on every
		// check change.
		button.setText("");
		button.setTextOff("");
		button.setTextOn("");

		button.setTag(new ControlProperties());
		if (!getIsImageButtonWithoutText()) {
			button.setText(text);
			button.setTextOff(text);
			button.setTextOn(text);
			// apply style
			if (getForegroundColor() != null)
				button.setTextColor(Color.argb(getForegroundColor().getAlpha(),
						getForegroundColor().getRed(), getForegroundColor().getGreen(),
						getForegroundColor().getBlue()));
			if (getFont() != null) { // a panel without a font property keeps the default font
				button.setTypeface(getFont().getTypeface());
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFont()
						.getTextSize());
			}
		}

		// The state images go only to image buttons that have an image list. The background color
		// goes only to non-image buttons.
		if (getIsImageButton() && getImageList() != null) {
			setImageToButton(button);
		}
		if (!getIsImageButton() && getBackgroundColor() != null)
			button.setBackgroundColor(GuiUtils.toNativeColor(getBackgroundColor(),
					GuiUtils.getColorMode((Object) this)));
		button.setOnCheckedChangeListener(checkedListener);
		button.setOnTouchListener(touchListener);
		button.setEnabled(getEnableRadioButtons());
		if (getHorizontalContentAlignment() != null) {
			button.setGravity(getHorizontalContentAlignment().toGravity());
			button.setTag(R.id.ContentAlignment,
					getHorizontalContentAlignment());
		}
		// setGravity replaces rather than combines, so when both alignments are set, the vertical
		// one wins for gravity and for the tag.
		if (getVerticalContentAlignment() != null) {
			button.setGravity(getVerticalContentAlignment().toGravity());
			button.setTag(R.id.ContentAlignment, getVerticalContentAlignment());
		}
		button.setShadowLayer(0, 0, 0, android.graphics.Color.TRANSPARENT);
		return button;
	}

	public void setTextColors(ColorStateList textColors) {
		this.textColors = textColors;

	}

	/**
	 * Null and system colors leave the previous color in place. The stored color reaches only
	 * buttons created afterwards.
	 */
	@Override
	public void setBackColor(MgColor backgroundColor) {
		if (backgroundColor == null)
			return;
		if (!backgroundColor.isSystemColor())
			this.backgroundColor = backgroundColor;
	}

	@Override
	public Drawable getDefaultBackground() {
		return this.defaultBackground;
	}

	public MgColor getBackgroundColor() {
		return this.backgroundColor;
	}

	/**
	 * Copies text, container and max length from the panel's own ControlProperties tag into each
	 * button's tag. Only when GuiUtils creates an image at that size is the image list rebuilt and
	 * applied. Does nothing for text panels or before setItems.
	 */
	public void refreshImages() {
		if (!getIsImageButton() || buttons == null)
			return;
		for (View button : (ArrayList<View>) buttons) {
			ToggleButton radioBtn = (ToggleButton) button;
			ControlProperties controlProp = (ControlProperties) radioBtn
					.getTag();
			controlProp.setText(((ControlProperties) getTag()).getText());
			controlProp.setContainer(((ControlProperties) getTag())
					.getContainer());
			controlProp.setMaxLength(((ControlProperties) getTag())
					.getMaxLength());

			if (GuiUtils.createImage(
					controlProp.getText(),
					radioBtn.getLayoutParams().width
							* controlProp.getMaxLength(),
					radioBtn.getLayoutParams().height,
					controlProp.getContainer(), true) != null) {
				setImageList(GuiUtils.createImageList(controlProp.getText(),
						controlProp.getMaxLength()));
				setImageToButton(radioBtn);
			}
		}
	}

	/**
	 * A non-null color is stored even if it is a system color. Existing buttons become gray while
	 * the panel is disabled; otherwise they take a non-system color, or the defaults. Example:
	 * null on an enabled panel resets the buttons to the defaults.
	 */
	@Override
	public void setForegroundColor(MgColor foreColor) {
		if (foreColor != null) {
			this.textColor = foreColor;
		}
		if (!isEnabled()) {
			if (buttons != null) {
				for (ToggleButton radioBtn : (ArrayList<ToggleButton>) buttons) {
					radioBtn.setTextColor(Color.GRAY);
				}
			}
		} else if (foreColor != null && !foreColor.isSystemColor()) {
			if (buttons != null) {
				for (ToggleButton radioBtn : (ArrayList<ToggleButton>) buttons) {
					radioBtn.setTextColor(Color.argb(foreColor.getAlpha(),
							foreColor.getRed(), foreColor.getGreen(),
							foreColor.getBlue()));
				}
			}
		} else {
			if (buttons != null) {
				for (ToggleButton radioBtn : (ArrayList<ToggleButton>) buttons) {
					radioBtn.setTextColor(this.getTextColors2());
				}
			}
		}
	}

	@Override
	public MgColor getForegroundColor() {
		return this.textColor;
	}

	@Override
	public void refreshBackground() {

	}

	public ColorStateList getTextColors2() {
		return textColors;
	}

	public Boolean getEnableRadioButtons() {
		return enableRadioButtons;
	}

	public TextStyle getFont() {
		return font;
	}

	public Alignment getHorizontalContentAlignment() {
		return horizontalAlignment;
	}

	public PathList getImageList() {
		return imageList;
	}

	public Boolean getIsImageButton() {
		return isImageButton;
	}

	public Boolean getIsImageButtonWithoutText() {
		return isImageButtonWithoutText;
	}

	public ArrayList getItems() {
		return items;
	}

	public int getSelectedSegmentIndex() {
		return selectedIndex;
	}

	public Alignment getVerticalContentAlignment() {
		return verticalAlignment;
	}

	/**
	 * Images depend on size, so they are rebuilt on each resize, except when the width or height
	 * is zero.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			refreshImages();
		}
	}

	/**
	 * buttons must already exist, so call this after setItems.
	 */
	public void setEnableRadioButtons(Boolean enableRadioButtons) {
		this.enableRadioButtons = enableRadioButtons;
		for (int i = 0; i < buttons.size(); i++) {
			((ToggleButton) buttons.get(i)).setEnabled(enableRadioButtons);

		}
	}

	public void setFont(TextStyle font) {
		this.font = font;
	}

	public void setHorizontalContentAlignment(Alignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public void setImageList(PathList imageList) {
		if (this.imageList != imageList)
			this.imageList = imageList;
	}

	/**
	 * StateListDrawable uses the first matching entry, so the disabled image is added first and
	 * wins over checked and unchecked. The casts require BitmapDrawables.
	 */
	void setImageToButton(ToggleButton button) {
		stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, (BitmapDrawable)getImageForState(CheckState.DISABLED));
		
		stateDrawable.addState(new int[]{android.R.attr.state_checked}, (BitmapDrawable)getImageForState(CheckState.CHECKED));
		stateDrawable.addState(new int[]{-android.R.attr.state_checked}, (BitmapDrawable)getImageForState(CheckState.NORMAL));
		button.setBackgroundDrawable(stateDrawable);
	}

	public void setIsImageButton(Boolean isImageButton) {
		this.isImageButton = isImageButton;
	}

	public void setIsImageButtonWithoutText(Boolean isImageButton) {
		this.isImageButtonWithoutText = isImageButton;
	}

	/**
	 * A null list keeps the previous items but still discards the old buttons and rebuilds them.
	 */
	public void setItems(ArrayList items) {
		if (items != null)
			this.items = items;
		buttons = null;
		if (this.items != null) {
			buttons = new ArrayList(this.items.size());
		}
		rebuildButtons();
	}

	/**
	 * An index outside 0..size-1 unchecks every button. Before setItems, the call is ignored and
	 * the index is not stored.
	 */
	public void setSelectedSegmentIndex(int selectedIndex) {
		if (buttons != null) {
			this.selectedIndex = selectedIndex;
			for (int i = 0; i < buttons.size(); i++) {
				ToggleButton tb = (ToggleButton) buttons.get(i);
				// Detaching the listener stops setChecked from re-entering this method or sending
				// MOUSE_DOWN.
				tb.setOnCheckedChangeListener(null);
				tb.setChecked(((ControlProperties) tb.getTag()).sortOrder == selectedIndex);
				tb.setOnCheckedChangeListener(checkedListener);
			}
		}
	}

	public void setVerticalContentAlignment(Alignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

}
