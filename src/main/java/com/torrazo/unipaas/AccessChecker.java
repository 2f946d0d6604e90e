/*
 * Callback that takes a control, a property id and an enabled flag, and returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface AccessChecker {
	void onControlChanged(Control ctrl, int propId, boolean isEnabled);
}
