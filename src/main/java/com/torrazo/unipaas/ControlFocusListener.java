/*
 * Callback that takes a single control and returns nothing to its caller.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlFocusListener {
	void onControlFocus(Control ctrl);
}
