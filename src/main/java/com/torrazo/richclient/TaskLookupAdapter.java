/*
 * Implements TaskLocator by returning EventBridge.findTask(j, i) directly, without catching any
 * exception.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.TaskLocator;
import com.torrazo.unipaas.management.tasks.BaseTask;

class TaskLookupAdapter implements TaskLocator {
	final EventBridge  eventBridge;

	TaskLookupAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public BaseTask findTask( long j,  int i) {
		return  eventBridge.findTask(j, i);
	}
}
