/*
 * Callback with one control argument and no return value.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlShowListener {
	void onControlShown(Control ctrl);
}
