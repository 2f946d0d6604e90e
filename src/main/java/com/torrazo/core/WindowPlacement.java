package com.torrazo.core;

import com.torrazo.unipaas.gui.low.ControlEventHandler;
import com.torrazo.unipaas.gui.low.EventType;

/**
 * Places the form of a window once the window has its final size: runs the placement layout of the form.
 */
class WindowPlacement {
	final EmptyWindow window;

	WindowPlacement(EmptyWindow window) {
		this.window = window;
	}

	void apply() {
		if (window.form != null) {
			ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, window.form, null);
		}
	}
}
