/*
 * Callback that takes control attributes, a control, an object array, a flag and an int mode.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;

public interface RecordListener {
	void onRecordEvent(ControlAttributes control1, Control control2, Object[] controls, boolean boolVal, int mode);
}
