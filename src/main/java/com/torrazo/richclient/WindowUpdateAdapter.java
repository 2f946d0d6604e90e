/*
 * Implements TaskEventListener by forwarding the long, OS command item and control attributes
 * unchanged to EventBridge.handleTaskEvent; nothing is caught, so exceptions from the bridge reach
 * the caller.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.TaskEventListener;
import com.torrazo.unipaas.management.gui.OsCommandItem;

class WindowUpdateAdapter implements TaskEventListener {
	final EventBridge  eventBridge;

	WindowUpdateAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onTaskEvent(long j,  OsCommandItem osCommandItem,
                  ControlAttributes controlAttributes) {
		eventBridge.handleTaskEvent(j, osCommandItem, controlAttributes);
	}
}
