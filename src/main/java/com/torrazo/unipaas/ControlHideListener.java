/*
 * Callback that receives one control and returns nothing to its caller.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlHideListener {
	void onControlHidden(Control ctrl);
}
