package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IScrollable;

import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.WindowPosition;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.AppLogger;

import java.util.Observable;

/**
 * Top-level form container that manages its background and optional scroll view wrappers.
 */
public class MyForm extends BaseContainerView implements BorderedView, BackgroundColorable, IScrollable {
	MgColor backgroundColor;
	private boolean backgroundSet;
	BackgroundController backgroundHelper;
	private Drawable background;
	private WindowPosition startupPosition;
	public boolean initialized;
	private boolean observeWindow;
	/** set when the bounds of a child changed: the form is laid out again after its next layout */
	public boolean layoutPending;
	/** the form is initialized before its window is shown */
	private boolean initFirst;

	public MyForm(Context context, boolean observeWindow) {
		super(context);
		// Default startup placement until setStartupPosition replaces it.
		startupPosition = WindowPosition.WIN_POS_CENTERED_TO_PARENT;
		this.observeWindow = observeWindow;
		initFields();
	}

	private void initFields() {
		initialized = false;
		// Keeps the background present at construction; getDefaultBackground returns this
		// drawable.
		background = getBackground();
		// Registers for window notifications only with an EmptyWindow context and observeWindow
		// set; update then detaches the form.
		if (getContext() instanceof EmptyWindow && observeWindow) {
			((EmptyWindow) getContext()).windowObservable.addObserver(this);
		}
	}

	@Override
	public void setBackColor(MgColor backgroundColor) {
		// a system color is replaced by the default background color of the context
		if (backgroundColor != null) {
			if (backgroundColor.isSystemColor()) {
				this.backgroundColor = GuiUtils.getBackgroundMgColor(getContext());
				refreshBackground();
			} else {
				this.backgroundColor = backgroundColor;
				refreshBackground();
			}
		}
	}

	@Override
	public void setPressSuppressed(boolean backgroundSet) {
		this.backgroundSet = backgroundSet;
	}

	@Override
	public Drawable getDefaultBackground() {
		return background;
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
	public void refreshBackground() {

		// A configured background helper takes precedence over backgroundColor; with neither, the
		// current background is left as it is.
		if (getBackgroundHelper().isConfigured())
			getBackgroundHelper().applyBackground(0, 0, 0);
		else if (getBackgroundColor() != null) {
			int backgroundColor = GuiUtils.getColorValue(getBackgroundColor(), GuiUtils.getColorContext((Object) this));
			CustomBackgroundDrawable customDrawable = new CustomBackgroundDrawable(backgroundColor, getBackgroundColor().getAlpha(), 0, 0, 0, this);
			GuiUtils.setBackgroundCompat(this, customDrawable);
		}
	}

	public WindowPosition getStartupPosition() {
		return startupPosition;
	}

	/**
	 * adds vertical scroll-view container to the view container
	 */
	@Override
	public void initialize() {
		// Wraps at most once: afterwards the container is the vertical scroll and the previous
		// container is its only child.
		if (!(getContainerView() instanceof ScrollView)) {
			AppLogger.getInstance().logDevelopment("MyForm::addVerticalScroll " + " add vertical scroll on: " + this);
			ScrollView scrollForm = new MgVerticalScroll(getContext());
			configureScroll(scrollForm);

			// add the original container first because it must exists when the nested ScrollView will be added
			scrollForm.addView(getContainerView());
			setContainerView(scrollForm);
		}
	}

	/**
	 * adds horizontal scroll-view container to the view container
	 */
	@Override
	public void refresh() {
		// Skipped when a horizontal scroll is already the container or already sits inside the
		// vertical one (ScrollView > HorizontalScrollView > form).
		if (!(getContainerView() instanceof HorizontalScrollView) && !(getContainerView() instanceof ScrollView && getContainerView().getChildAt(0) instanceof HorizontalScrollView)) {
			AppLogger.getInstance().logDevelopment("MyForm::addHorizontalScroll " + " add horizontal scroll on: " + this);
			HorizontalScrollView scrollForm = new MgHorizontalScroll(getContext());
			configureScroll(scrollForm);
			// With a vertical scroll present, the horizontal one goes between it and this form, so
			// the order is vertical outside, horizontal inside, and the container stays the
			// ScrollView.
			if (getContainerView() instanceof ScrollView) {
				// add the original container first because it must exists when the nested HorizontalScroll will be added
				getContainerView().removeView(this);
				scrollForm.addView(this);
				getContainerView().addView(scrollForm);
			} else {
				// add the original container first because it must exists when the nested HorizontalScroll will be added
				scrollForm.addView(getContainerView());
				setContainerView(scrollForm);
			}
		}
	}

	/**
	 * remove the horizontal and vertical scroll view container from original container
	 */
	@Override
	public void onDataChanged() {

		AppLogger.getInstance().logDevelopment("MyForm::removeScrollViews " + "CALLED on: " + this);

		// Each wrapper holds exactly one child at index 0, so every pass peels one level until the
		// container is the form itself.
		while (getContainerView() != this) {
			ViewGroup scrollView = (ViewGroup) getContainerView().getChildAt(0);
			getContainerView().removeView(scrollView);
			setContainerView(scrollView);

		}
	}

	/**
	 * The form does not redraw its background when its container changes.
	 */
	@Override
	protected void onContainerChanged() {
	}

	/**
	 * Force relayout to revalidate views if needed
	 */

	public void relayoutLater() {
		// The no-argument Handler uses the calling thread's looper, so this must run on a looper
		// thread; the relayout runs after the current pass returns.
		new Handler().post(new FormLayoutRunnable(this, this));
	}

	public MgColor getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			// Any focus gain on the form hides the soft keyboard.
			GuiUtils.hideKeyboard(this);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While suspendFilter is true, every touch is intercepted and no child receives it.
		if (GuiUtils.suspendFilter())
			return true;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		AppLogger.getInstance().logDevelopment("MyForm::onLayout  %d %d %d %d, this=%s", left, top, right, bottom, this.toString());
		super.onLayout(changed, left, top, right, bottom);

		// relayout if a relayout was requested
		if (layoutPending) {
			// The flag is cleared before posting, so one request gives exactly one extra relayout
			// instead of repeating on every layout.
			layoutPending = false;
			relayoutLater();
		}
	}

	public void detachFromParent() {
		// In a navigation drawer, the drawer leaves the root frame and the container leaves the
		// drawer; the next check then finds no parent.
		if (getContainerView().getParent() instanceof MgNavigationDrawer) {
			MgNavigationDrawer nav = (MgNavigationDrawer) getContainerView().getParent();
			GuiUtils.getRootFrame(this).removeView(nav);
			nav.removeView(getContainerView());
		}
		if (getContainerView().getParent() != null) {
			ViewGroup parent = (ViewGroup) getContainerView().getParent();
			parent.removeView(getContainerView());
		}
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {

		super.setLayoutParams(params);
	}

	public void setStartupPosition(WindowPosition startupPosition) {
		this.startupPosition = startupPosition;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
		// The form is detached before the base class handles the window notification.
		detachFromParent();
		super.update(observable, data);
	}


	public boolean isInitialized() {
		return initialized;
	}

	public void setInitFirst(boolean initFirst) {
		this.initFirst = initFirst;
	}

	public boolean isInitFirst() {
		return initFirst;
	}

	/**
	 * Prepares the content of a new form: the wallpaper that shows its background image.
	 */
	public void initLayout() {
		if (getWallpaper() == null) {
			createWallpaper();
		}
	}

	/**
	 * @return true while the window of the form is not shown yet
	 */
	public boolean canSetStartupPosition() {
		// Only meaningful before initialized is set.
		return !initialized;
	}
}
