/*
 * Implements TaskHandler by forwarding each periodic task to EventBridge.handleTask; exceptions
 * are printed to the error stream and swallowed, so the caller never sees them.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.TaskHandler;
import com.torrazo.unipaas.management.tasks.PeriodicTask;

class TaskEventAdapter implements TaskHandler {
	final EventBridge  eventBridge;

	TaskEventAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void handleTask( PeriodicTask periodicTask) {
		try {
			eventBridge.handleTask(periodicTask);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
