/*
 * Callback that takes a long task id, a ProgramItem, control attributes and a boolean flag.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.management.gui.ProgramItem;

public interface TaskUpdateListener {
	void onTaskUpdate(long taskId, ProgramItem programItem, ControlAttributes control, boolean boolVal);
}
