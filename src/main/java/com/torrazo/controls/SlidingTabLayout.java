package com.torrazo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(android.support.v4.view.ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors via {@link #setSelectedIndicatorColors(int...)} and
 * {@link #setDividerColors(int...)}. The alternative is via the {@link IntPairSource} which provide more control over the colors used.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Alpha out of 255 for unselected tab text, roughly 59% opacity.
	 */
	private final int unselectedTextAlpha = 150;

	private int scrollOffset;
	private int tabLayoutResId;
	private int tabTitleId;

	int textColor = 0xFF000000; // black.

	int initialHeight = 0;

	final SlidingTabStrip tabStrip;
	private ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	MgTabControl tabControl;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 24dp in pixels: density 2.0 gives 48 px.
		scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Out-of-range indexes and an empty strip are ignored.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
			return;

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// The first tab at rest scrolls exactly to its left edge. Otherwise the tab is shifted
			// right so part of the previous tab stays visible: left 300 with scrollOffset 48
			// scrolls to 252.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= scrollOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * add a little on press feedback to the tabs by using the theme's selectable item background.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setRippleBackground(TextView textView) {

		int attrId = android.R.attr.selectableItemBackground;
		TypedValue typeValue = new TypedValue();
		getContext().getTheme().resolveAttribute(attrId, typeValue, true);
		textView.setBackgroundResource(typeValue.resourceId);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAllCaps(TextView textView) {
		textView.setAllCaps(true);
	}

	/**
	 * Create the default view to be used for tabs: a centered, bold TextView. Unselected tabs get a translucent text color.
	 */
	protected TextView createDefaultTabView(Context context, boolean isChecked) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTypeface(Typeface.DEFAULT_BOLD);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setRippleBackground(textView);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setAllCaps(textView);
		}

		final int max_border_space = 16;
		// 16dp padding on every side: density 1.5 gives 24 px.
		final int scaled_border = (int) (max_border_space * getResources().getDisplayMetrics().density);
		textView.setPadding(scaled_border, scaled_border, scaled_border, scaled_border);

		if (isChecked) {
			textView.setTextColor(textColor);
		} else {
			// Keeps the RGB of textColor with reduced alpha: black becomes argb(150, 0, 0, 0).
			textView.setTextColor(Color.argb(unselectedTextAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		}
		return textView;
	}

	/**
	 * rebuilds the tab views, one per page of the view pager; the labels are shown only if the tab control has labels and the images are applied
	 * asynchronously when the tab control has an image list.
	 * */
	public void populateTabs(String[] tabs) {
		// viewPager, its adapter and tabControl must already be set. With labels shown, tabs needs
		// at least as many entries as the adapter has pages.
		tabStrip.removeAllViews();

		boolean hasLabels = !tabControl.hasNoTabLabels();

		PagerAdapter tabAdapter = viewPager.getAdapter();

		final OnClickListener tabClickListener = new TabClickListener(this);

		for (int i = 0; i < tabAdapter.getCount(); i++) {
			View tabView = null;
			TextView titleView = null;
			// With tabLayoutResId zero, a default TextView is built for each tab.
			if (tabLayoutResId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
				titleView = (TextView) tabView.findViewById(tabTitleId);
			}

			if (tabView == null) {
				// The selected or unselected text color is fixed when the tab is created, from the
				// pager's current item.
				tabView = createDefaultTabView(getContext(), i == viewPager.getCurrentItem());
			}

			// A custom tab layout must either contain a TextView with tabTitleId or be a TextView
			// itself, because titleView is dereferenced next.
			if (titleView == null && TextView.class.isInstance(tabView)) {
				titleView = (TextView) tabView;
			}
			titleView.setText(hasLabels ? tabs[i] : "");

			tabView.setOnClickListener(tabClickListener);

			if (tabControl.getImageList() != null) {
				// image id starts with 1 instead of 0
				int imageId = Integer.valueOf((String) tabControl.getTabPageAdapter().getTabTitles().get(i)) - 1;
				if (imageId < tabControl.getImageList().size()) {
					// The icon is applied to the title view after the current pass returns.
					new Handler().post(new TabIconRunnable(this, i, titleView, hasLabels, imageId));
				}
			}
			tabStrip.addView(tabView);
		}
	}

	public int getTabCount() {
		return tabStrip.getChildCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The height is recorded once, at the first size with a nonzero width.
		if (w > 0 && initialHeight == 0) {
			initialHeight = h;

		}

		// The tab control's tag must be a GuiControlData.
		GuiControlData controlData = (GuiControlData) tabControl.getTag();
		// text-only tabs: resize the tab control according to the text length
		if (controlData.getText() != null && tabControl.getImageList() == null && w > 0 && h > 0) {
			MgTabControl tab = tabControl;
			int heightDelta = getHeight();

			// Width is the maximum length times the height: maxLength 10 at 40 px high gives 400
			// px wide, with the height unchanged.
			GuiUtils.setControlBounds(tab, true, controlData.getMaxLength() * heightDelta, getHeight());

		}

	}

	/**
	 * Set the colors to be used for the selected tab indicator. This removes any custom colorizer.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Set the colors to be used for the dividers between tabs. This removes any custom colorizer.
	 */
	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Set the {@link IntPairSource} which is used to provide the color for the underline indicator.
	 */
	public void setCustomTabColorizer(IntPairSource tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the pager content (number of tabs and tab titles) does not change after this
	 * call has been made.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Clears the tabs; populateTabs must run again to rebuild them.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// Replaces any listener already on the pager; the caller's listener is kept separately
			// in pageChangeListener.
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		}
	}

	public void setMgTabControl(MgTabControl tChild) {
		tabControl = tChild;
	}

	/***
	 * Since the tab is for now only text the foreground is simply the text color
	 * */
	public void setTabsForegroundColor(int foregroundColor) {
		if (tabStrip != null && tabStrip.getChildCount() > 0) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				View tabView = tabStrip.getChildAt(i);
				// Only TextView tabs are recolored.
				if (tabView instanceof TextView) {
					((TextView) tabView).setTextColor(foregroundColor);
				}
			}
		}
		// Stored so that tabs built later by populateTabs use this color too.
		textColor = foregroundColor;
	}
}
