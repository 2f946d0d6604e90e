/*
 * Callback that is called with a single control and returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlClosedListener {
	void onControlClosed(Control ctrl);
}
