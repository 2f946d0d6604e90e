/*
 * Implements TaskStateListener by handing the long, menu item, control attributes and int value
 * straight to EventBridge.updateTaskState; it holds only the bridge and lets every exception
 * propagate.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.TaskStateListener;
import com.torrazo.unipaas.management.gui.EventMenuItem;

class ControlRefreshHandlerAdapter implements TaskStateListener {
	final EventBridge  eventBridge;

	ControlRefreshHandlerAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onTaskState( long j,  EventMenuItem menuItem,  ControlAttributes
                  controlAttributes,  int value) {
		eventBridge.updateTaskState(j, menuItem, controlAttributes, value);
	}
}
