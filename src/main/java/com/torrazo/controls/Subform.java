/*
 * Subform is a container view that paints its own background and border and can wrap itself in
 * vertical and horizontal scroll views without losing its place in the parent. initialize and
 * refresh wrap the current container view in a scroll view, and onDataChanged peels the wrappers
 * off again until the subform is its own container. Each of these steps restores the container's
 * visibility and enabled state afterwards. Wrappers are positioned from the bounds rectangle, and
 * the outermost view's layout params are reused on unwrap. refreshBackground chooses between the
 * background controller, a colored drawable and a white bordered drawable, and onContainerChanged
 * runs it again.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlEventHandler;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ColorDefaults;

/**
 * Subform container that manages its border, corner radius, background and optional scroll view wrappers.
 */
public class Subform extends BaseContainerView implements IBorder, ICornerRadius, BorderedView, BackgroundColorable, IScrollable {
	/**
	 * Returned by CornerRadius; setCornerRadius stores it without repainting, and
	 * refreshBackground passes 0 as the radius to the drawables it builds.
	 */
	int cornerRadius = 2;
	int borderWidth = 1;
	/**
	 * While false, BorderWidth reports 0 whatever borderWidth holds, so a width of 3 with a hidden
	 * border gives 0.
	 */
	boolean borderVisible = false;
	MgColor borderColor;
	BackgroundController backgroundHelper;
	MgColor backgroundColor;
	private boolean backgroundSet;
	/**
	 * A white ColorDrawable installed in initViews and handed out by getDefaultBackground.
	 */
	private Drawable backgroundDrawable; // the original background
	// original bounds of the control, used to place the scroll view wrappers
	public Rect bounds;

	public boolean sizeLocked;

	public Subform(Context context, View enclosingView) {
		super(context);
		initViews(context);
	}

	/**
	 * The subform only observes the window when its context is an EmptyWindow; otherwise no
	 * observer is registered.
	 */
	private void initViews(Context context) {
		bounds = new Rect();

		backgroundDrawable = new ColorDrawable(Color.WHITE);
		GuiUtils.setBackgroundCompat(this, backgroundDrawable);

		sizeLocked = false;
		if (getContext() instanceof EmptyWindow) {
			((EmptyWindow) getContext()).windowObservable.addObserver(this);
		}
	}

	private void showErrorDialog(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(CoreApplication.getInstance().currentActivity);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		builder.setCancelable(true);
		builder.create().show();
	}

	@Override
	public MgColor BorderColor() {
		// Created lazily as transparent so callers such as refreshBackground always get a color to
		// convert.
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
		return (BorderVisible() ? borderWidth : 0);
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

	@Override
	public void setBackColor(MgColor backgroundColor) {
		// system colors are ignored
		if (backgroundColor != null && !backgroundColor.isSystemColor()) {
				this.backgroundColor = backgroundColor;
				refreshBackground();
		}
	}

	@Override
	public void setPressSuppressed(boolean backgroundSet) {
		this.backgroundSet = backgroundSet;
	}

	@Override
	public Drawable getDefaultBackground() {
		return backgroundDrawable;
	}

	/**
	 * Unlike the width and visibility setters, this does not repaint; the new color appears on the
	 * next refreshBackground.
	 */
	@Override
	public void setBorderColor(MgColor borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public void setBorderVisible(boolean borderVisible) {
		this.borderVisible = borderVisible;
		refreshBackground();
	}

	@Override
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public boolean isPressSuppressed() {
		return backgroundSet;
	}

	@Override
	public BackgroundController getBackgroundHelper() {
		if (backgroundHelper == null)
			backgroundHelper = new BackgroundController(this);
		return backgroundHelper;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A StackOverflowError from drawing deeply nested subforms is caught and reported in a
		// dialog on the current activity, so that draw pass ends without the remaining children.
		try {
			super.dispatchDraw(canvas);
		} catch (StackOverflowError error) {
			showErrorDialog("Stack overflow. Subform nesting level is too deep.");
		}
	}

	@Override
	public void refreshBackground() {
		// The border is at most one pixel: any positive BorderWidth becomes 1, e.g. a visible
		// border of width 4 is drawn 1 pixel wide, and a hidden one gives 0.
		int borderColor = GuiUtils.getColorValue(BorderColor(), GuiUtils.getColorContext((Object) this));
		int borderWidth = BorderWidth() > 0 ? 1 : 0;

		// A configured background controller takes precedence and paints the container view, which
		// is the outer scroll wrapper once the subform is wrapped.
		if (getBackgroundHelper().isConfigured()) {
			getBackgroundHelper().setTarget(getContainerView());
			getBackgroundHelper().applyBackground(borderColor, 0, borderWidth);
		} else if (getBackgroundColor() != null) {
			CustomBackgroundDrawable customDrawable;
			int backgroundColor = GuiUtils.getColorValue(getBackgroundColor(), GuiUtils.getColorContext((Object) this));
			// When wrapped, the subform itself gets a borderless fill and the outer container gets
			// the bordered drawable, so the border is drawn once around the scrolling area.
			if (getContainerView() != this) {
				customDrawable = new CustomBackgroundDrawable(backgroundColor, getBackgroundColor().getAlpha(), borderColor, 0, 0, null);
				GuiUtils.setBackgroundCompat(this, customDrawable);
			}
			customDrawable = new CustomBackgroundDrawable(backgroundColor, getBackgroundColor().getAlpha(), borderColor, 0, borderWidth, getContainerView());
			GuiUtils.setBackgroundCompat(getContainerView(), customDrawable);
		} else if (BorderVisible()) {

			CustomBackgroundDrawable customDrawable;
			if (getContainerView() != this) {
				// With no background color but a visible border, an opaque white fill is used;
				// with neither, the background is left unchanged.
				customDrawable = new CustomBackgroundDrawable(Color.WHITE, 255, borderColor, 0, 0, null);
				GuiUtils.setBackgroundCompat(this, customDrawable);
			}
			customDrawable = new CustomBackgroundDrawable(Color.WHITE, 255, borderColor, 0, borderWidth, getContainerView());
			GuiUtils.setBackgroundCompat(getContainerView(), customDrawable);
		}

	}

	/**
	 * adds vertical scroll-view container to the view container
	 */
	@Override
	public void initialize() {
		// generate new scroll view only if current container is not a scroll view
		if (!(getContainerView() instanceof ScrollView)) {
			// Captured because the scroll view replaces the subform as container, and the new
			// container receives these values at the end.
			int oldVisibility = getContainerView().getVisibility();
			boolean oldEnabled = getContainerView().isEnabled();

			AppLogger.getInstance().logDevelopment("Subform::addVerticalScroll " + " add vertical scroll on: " + this);
			ScrollView scrollForm = new MgVerticalScroll(getContext());
			configureScroll(scrollForm);
			// set bounds
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
			// The wrapper takes the subform's original position and size from bounds; an unset
			// Rect would place it at the origin with zero size.
			params.leftMargin = bounds.left;
			params.topMargin = bounds.top;

			// get parent of subform container
			ViewGroup parentOfContainer = (ViewGroup) getContainerView().getParent();
			// remove subform from
			parentOfContainer.removeView(getContainerView());

			// add subform to the vertical scroll
			scrollForm.addView(getContainerView());
			// The container must already have a parent ViewGroup, since the wrapper is added to
			// that same parent in its place.
			setContainerView(scrollForm);
			parentOfContainer.addView(getContainerView(), params);
			getContainerView().setVisibility(oldVisibility);
			getContainerView().setEnabled(oldEnabled);
		}

	}

	/**
	 * adds horizontal scroll-view container to the view container
	 */
	@Override
	public void refresh() {
		// Skipped when a horizontal wrapper exists, either as the container or as the vertical
		// scroll's child, so repeated calls add at most one.
		if (!(getContainerView() instanceof HorizontalScrollView) && !(getContainerView() instanceof ScrollView && getContainerView().getChildAt(0) instanceof HorizontalScrollView)) {

			int oldVisibility = getContainerView().getVisibility();
			boolean oldEnabled = getContainerView().isEnabled();

			AppLogger.getInstance().logDevelopment("Subform::addHorizontalScroll " + " add horizontal scroll on: " + this);
			HorizontalScrollView scrollForm = new MgHorizontalScroll(getContext());
			configureScroll(scrollForm);

			// in case the form is already scrollable add the horizontal scroll
			// inside the vertical one
			if (getContainerView() instanceof ScrollView) {
				// add the original container first because it must exists when
				// the nested HorizontalScroll will be added
				getContainerView().removeView(this);
				// With an existing vertical wrapper the chain becomes vertical scroll, horizontal
				// scroll, subform; the container view stays the vertical scroll.
				scrollForm.addView(this);
				getContainerView().addView(scrollForm);
			} else {
				// set bounds
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
				params.leftMargin = bounds.left;
				params.topMargin = bounds.top;

				// get parent of subform container
				ViewGroup parentOfContainer = (ViewGroup) getContainerView().getParent();
				// remove subform from
				parentOfContainer.removeView(getContainerView());

				// add subform to the horizontal scroll
				scrollForm.addView(getContainerView());
				setContainerView(scrollForm);
				parentOfContainer.addView(getContainerView(), params);
			}
			getContainerView().setVisibility(oldVisibility);
			getContainerView().setEnabled(oldEnabled);
		}
	}

	/**
	 * remove the horizontal and vertical scroll view container from original container
	 */
	@Override
	public void onDataChanged() {
		// Only runs while wrapped; a subform that is its own container has nothing to remove.
		if (!(getContainerView() instanceof Subform)) {
			int oldVisibility = getContainerView().getVisibility();
			boolean oldEnabled = getContainerView().isEnabled();
			AppLogger.getInstance().logDevelopment("Subform::removeScrollViews " + "CALLED on: " + this);

			// keep the layout attributes of the outer scroll view to reuse them for the subform
			RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) getContainerView().getLayoutParams();
			ViewGroup parentOfContainer = (ViewGroup) getContainerView().getParent();

			parentOfContainer.removeView(getContainerView());
			// Each pass moves one level inward: vertical, then horizontal, then the subform,
			// ending when the subform is the container again.
			while (getContainerView() != this) {
				ViewGroup childContainer = (ViewGroup) getContainerView().getChildAt(0);
				getContainerView().removeView(childContainer);
				setContainerView(childContainer);
			}
			parentOfContainer.addView(getContainerView(), layoutParameters);
			getContainerView().setVisibility(oldVisibility);
			getContainerView().setEnabled(oldEnabled);
		}
	}

	@Override
	protected void onContainerChanged() {
		// Repaints whenever the container changes, so the background and border move to the new
		// outermost view.
		refreshBackground();
	}

	public MgColor getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Removes the scroll view wrappers, then requests a placement layout for this subform.
	 */
	public void detachAndRelayout() {
		// Wrappers are removed first so the placement layout event works on the subform itself,
		// not on a scroll view.
		onDataChanged();
		ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, this, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When wrapped, the ancestor above the scroll wrappers is told not to intercept touches,
		// leaving scrolling gestures to the wrappers and this subform.
		if (getContainerView() != this) {
			getContainerView().getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		AppLogger.getInstance().logDevelopment("Subform::onLayout  %d %d %d %d, this=%s", left, top, right, bottom, this.toString());
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// only subform that was wrapped with scroll views will apply it own visibility to it container's
		if (getContainerView() != this) {
			// apply the same visibility to the container
			getContainerView().setVisibility(visibility);
		}
	}

}
