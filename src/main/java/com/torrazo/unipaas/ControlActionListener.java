/*
 * Callback that receives control attributes, a control item and an int event code.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;

public interface ControlActionListener {
	void onControlAction(ControlAttributes ctrl, Control item, int event);
}
