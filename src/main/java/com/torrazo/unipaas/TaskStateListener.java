/*
 * Callback that takes a long task id, an EventMenuItem, control attributes and an int mode.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.management.gui.EventMenuItem;

public interface TaskStateListener {
	void onTaskState(long fromTaskId, EventMenuItem menuItem, ControlAttributes control, int mode);
}
