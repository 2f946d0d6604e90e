/*
 * Callback that takes a control, a property id, an enabled flag and a MenuTarget.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.gui.MenuTarget;

public interface ControlUpdateListener {
	void onControlUpdate(Control ctrl, int propId, boolean isEnabled, MenuTarget menuTarget);
}
