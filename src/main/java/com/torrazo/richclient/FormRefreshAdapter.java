/*
 * Implements TaskUpdateListener by forwarding the long, program item, control attributes and
 * boolean unchanged to EventBridge.updateTask; nothing is caught, so exceptions from the bridge
 * reach the caller.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.TaskUpdateListener;
import com.torrazo.unipaas.management.gui.ProgramItem;

class FormRefreshAdapter implements TaskUpdateListener {
	final EventBridge  eventBridge;

	FormRefreshAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onTaskUpdate(long j,  ProgramItem programItem,  ControlAttributes
                  controlAttributes,  boolean b) {
		eventBridge.updateTask(j, programItem, controlAttributes, b);
	}
}
