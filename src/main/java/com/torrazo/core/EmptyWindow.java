package com.torrazo.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import Controls.com.torrazo.support.WindowObservable;

import com.prirara.java.elemnts.Point2;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.gui.TransitionType;
import com.torrazo.unipaas.gui.low.AppController;
import com.torrazo.unipaas.gui.low.ControlCommand;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.IdleTimer;
import com.torrazo.unipaas.gui.low.ViewKey;
import com.torrazo.util.AppLogger;

import java.util.Observable;

/**
 * The activity that hosts one form. It is started with the int extra "FormNumber", the index of its
 * form in {@link CoreApplication#g_Forms}; the form itself may be created after the activity (the
 * GUI command handler then hands it over by {@link #setForm(MyForm)}).
 */
public class EmptyWindow extends AppCompatActivity {

	/** the form shown by this window */
	public MyForm form;
	/** the size of the root frame at the last global layout */
	public Point2 lastSize = new Point2(0, 0);
	/** the size of the root frame used by the last placement */
	public Point2 frameSize = new Point2(0, 0);
	public boolean widthChanged;
	public boolean heightChanged;
	/** places the form once its first layout is done */
	WindowPlacement placement = new WindowPlacement(this);
	/** guards the loading of the menus of the window (see MenuLoader) */
	public final Object lock = new Object();
	/** the activity that was the current one when this window was created */
	public Activity activity;
	/** tells the views of the window that the window changes (closes, loses the focus) */
	public WindowObservable windowObservable = new WindowObservable();
	/** tells the tab pages of the window that the window changes */
	public Observable observable = new WindowObservable();
	public boolean drawerClosed = true;
	public boolean scrollIdle = true;
	/** true between onResume and onPause */
	public boolean isActive;
	/** set when a control of the window got the focus from the runtime */
	public boolean controlFocused;

	private int formNumber;
	private int openMode = 1; // TransitionType.DEFAULT
	private MgNavigationDrawer navigationDrawer;
	private MgColor titleBackground;
	private MgColor titleForeground;
	private WindowLayoutListener layoutListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoreApplication app = CoreApplication.getInstance();
		activity = app.currentActivity;
		app.currentActivity = this;
		if (app.g_Windows != null && !app.g_Windows.contains(this)) {
			app.g_Windows.add(this);
		}
		formNumber = getIntent().getIntExtra("FormNumber", 0);
		if (app.g_Forms != null && formNumber < app.g_Forms.size()) {
			MyForm existing = (MyForm) app.g_Forms.get(formNumber);
			if (existing != null && existing.getContext() == this) {
				form = existing;
			}
		}
		AppLogger.getInstance().logDevelopment("EmptyWindow::onCreate  form number %d, this=%s", formNumber, this);

		// the creator waits until the window exists
		synchronized (app.g_CreateFormMutex) {
			app.g_CreateFormMutex.notifyAll();
		}
	}

	/**
	 * @return the form shown by the window
	 */
	public MyForm getForm() {
		return form;
	}

	public void setForm(MyForm form) {
		this.form = form;
	}

	/**
	 * @return the form's window data (startup position etc.)
	 */
	public MyForm getWindowData() {
		return form;
	}

	/**
	 * @return the index of the window's form in the list of the forms
	 */
	public int getFormNumber() {
		return formNumber;
	}

	/**
	 * @return the logical control the form is bound to, or null
	 */
	public ControlAttributes getAttributes() {
		if (form == null) {
			return null;
		}
		ViewKey key = ControlRegistry.getInstance().getControlInfo(form);
		return key != null ? key.getControl() : null;
	}

	public MgNavigationDrawer getNavigationDrawer() {
		return navigationDrawer;
	}

	public void setNavigationDrawer(MgNavigationDrawer navigationDrawer) {
		this.navigationDrawer = navigationDrawer;
	}

	public boolean isActionBarVisible() {
		ActionBar actionBar = getSupportActionBar();
		return actionBar != null && actionBar.isShowing();
	}

	/**
	 * Sets the transition the window is opened with (a code of {@link TransitionType}).
	 */
	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}

	/**
	 * Shows the form: makes its content the content of the window, plays the opening transition
	 * and places the form once its layout is done.
	 */
	public void showForm() {
		if (form == null) {
			return;
		}
		ViewGroup content = form.getContainerView();
		if (content.getParent() == null) {
			if (navigationDrawer != null) {
				((ViewGroup) navigationDrawer.getChildAt(0)).addView(content);
				setContentView(navigationDrawer);
			} else {
				setContentView(content);
			}
		}
		if (layoutListener == null) {
			layoutListener = new WindowLayoutListener(this);
			GuiUtils.getRootFrame(form).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		applyTransition(openMode);
		if (titleBackground != null) {
			setWindowBackground(titleBackground);
		}
		if (titleForeground != null) {
			setTitleColor(titleForeground);
		}
	}

	private void applyTransition(int mode) {
		TransitionType type = TransitionType.fromValue(mode);
		if (type == null || type == TransitionType.DEFAULT) {
			return;
		}
		overridePendingTransition(TransitionType.getAnimationResId(type, true),
				TransitionType.getAnimationResId(type, false));
	}

	/**
	 * Sets the color of the title text of the window.
	 */
	public void setTitleColor(MgColor color) {
		titleForeground = color;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && color != null && getTitle() != null) {
			Spannable title = new SpannableString(getTitle());
			title.setSpan(new ForegroundColorSpan(toArgb(color)), 0, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(title);
		}
	}

	/**
	 * Sets the background color of the title bar of the window.
	 */
	public void setWindowBackground(MgColor color) {
		titleBackground = color;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && color != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(toArgb(color)));
		}
	}

	public MgColor getBackgroundColor() {
		return titleBackground;
	}

	public MgColor getForegroundColor() {
		return titleForeground;
	}

	private static int toArgb(MgColor color) {
		return android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Releases the views of a view group from the controls bound to them, then removes them.
	 */
	public static void detachView(ViewGroup group) {
		if (group == null) {
			return;
		}
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				detachView((ViewGroup) child);
			}
			if (child.getTag() instanceof ControlProperties) {
				ControlRegistry.getInstance().unbind(child);
			}
		}
		if (group.getTag() instanceof ControlProperties) {
			ControlRegistry.getInstance().unbind(group);
		}
		group.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		CoreApplication.getInstance().currentActivity = this;
		IdleTimer idleTimer = CoreApplication.getInstance().getFilter();
		if (idleTimer != null) {
			idleTimer.start(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		// popups of the views must not outlive the window
		((WindowObservable) windowObservable).notifyWindowChanged(null);
		IdleTimer idleTimer = CoreApplication.getInstance().getFilter();
		if (idleTimer != null) {
			idleTimer.stop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((WindowObservable) observable).notifyWindowChanged(newConfig);
		if (navigationDrawer != null && navigationDrawer.getToggle() != null) {
			navigationDrawer.getToggle().onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (navigationDrawer != null && navigationDrawer.getToggle() != null
				&& navigationDrawer.getToggle().onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * a key of the server's keyboard mapping, with the modifiers held, goes to the runtime, which raises the
	 * internal events it is mapped to; the other keys go to the views
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean ctrl = event.isCtrlPressed(), alt = event.isAltPressed(), shift = event.isShiftPressed();
		ModifierKey modifier = ctrl && alt ? ModifierKey.MODIFIER_ALT_CTRL : ctrl && shift ? ModifierKey.MODIFIER_SHIFT_CTRL
				: alt && shift ? ModifierKey.MODIFIER_ALT_SHIFT : ctrl ? ModifierKey.MODIFIER_CTRL
				: alt ? ModifierKey.MODIFIER_ALT : shift ? ModifierKey.MODIFIER_SHIFT : ModifierKey.MODIFIER_NONE;
		if (ClientApp.getInstance().getKeyboardTable().getItems(event.getKeyCode(), modifier) == null)
			return super.dispatchKeyEvent(event);
		if (event.getAction() == android.view.KeyEvent.ACTION_DOWN)
			ClientApp.getInstance().getEventsManager().addKeyboardEvent(null, null, modifier, event.getKeyCode(), 0, 0,
					null, null, false, null, 0);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ControlCommand.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ControlCommand.onRequestPermissionsResult(grantResults);
	}

	/**
	 * Back on the last window ends the program
	 */
	@Override
	public void onBackPressed() {
		CoreApplication app = CoreApplication.getInstance();
		if (app.g_Windows != null && app.g_Windows.size() == 1 && app.g_Windows.contains(this))
			AppController.getInstance().exitProgram();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		CoreApplication app = CoreApplication.getInstance();
		if (app.g_Windows != null) {
			app.g_Windows.remove(this);
		}
		if (app.currentActivity == this && activity != null) {
			app.currentActivity = activity;
		}
		super.onDestroy();
	}
}
