package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the focus to a touched view that is not focused yet
 */
class FocusTouchListener implements View.OnTouchListener {
	final BrowserEventHandler owner;

	FocusTouchListener(BrowserEventHandler h) {
		super();
		owner = h;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Focus is reported only on ACTION_DOWN, and only for a view that is not yet focused.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!v.isFocused()) {
				try {
					BrowserEventHandler.getInstance().onGotFocus(v, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
