/*
 * Places a window only after its root frame has changed size in both dimensions. Each global
 * layout pass copies the form's background onto the root frame, compares the frame size with the
 * window's lastSize, and sets widthChanged or heightChanged. Once both flags are set, it stretches
 * the form to fill its parent, clears both flags, applies the placement and asks the form to
 * relayout later.
 */
package com.torrazo.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prirara.java.elemnts.Point2;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.AppLogger;

class WindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	EmptyWindow window;

	WindowLayoutListener(EmptyWindow window) {
		this.window = window;
	}

	@Override
	public void onGlobalLayout() {
		View frame = GuiUtils.getRootFrame(window.form);
		GuiUtils.setBackgroundCompat(GuiUtils.getRootFrame(window.form), window.form.getBackground());

		Point2 newSize = new Point2(frame.getWidth(), frame.getHeight());

		AppLogger.getInstance().logDevelopment("EmptyWidnow::OnGlobalLayoutListener  globalLayoutSize(%d,%d) newSize(%d,%d) this=%s",
				window.lastSize.getX(), window.lastSize.getY(), newSize.getX(), newSize.getY(), window.form.getContext());

		if (!window.lastSize.isZero() && window.lastSize.getX() != newSize.getX())
			window.widthChanged = true;
		if (!window.lastSize.isZero() && window.lastSize.getY() != newSize.getY())
			window.heightChanged = true;
		// The flags carry over between passes: 480x800, then 480x700 sets heightChanged, then
		// 400x700 sets widthChanged, and placement runs.
		if (!window.lastSize.isZero() && window.widthChanged && window.heightChanged) {
			AppLogger.getInstance().logDevelopment("EmptyWidnow::OnGlobalLayoutListener  ready for placement, this=%s", window.form.getContext());
			// All layouts and resizings of the controls done, we can place the window
			
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) window.form.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			window.form.setLayoutParams(layoutParams);
			
			window.widthChanged = false;
			window.heightChanged = false;
			window.placement.apply();
			window.form.relayoutLater();
		}
		// The size is recorded on every pass, so each comparison uses the previous pass's size.
		window.lastSize.setX(frame.getWidth());
		window.lastSize.setY(frame.getHeight());
	}
}
