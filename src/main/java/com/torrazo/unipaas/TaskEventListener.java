/*
 * Callback that takes a long event value, an OsCommandItem and control attributes.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.management.gui.OsCommandItem;

public interface TaskEventListener {
	void onTaskEvent(long event, OsCommandItem osCommandItem, ControlAttributes event1);
}
