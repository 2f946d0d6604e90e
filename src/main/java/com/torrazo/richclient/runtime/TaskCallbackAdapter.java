/*
 * Passes each task key it receives as a TaskListener straight to the owning Operation's
 * handleTaskKey.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.unipaas.management.tasks.TaskListener;

class TaskCallbackAdapter implements TaskListener {

	final Operation owner;
	
	TaskCallbackAdapter(Operation owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTaskKey(TaskKey key) {
		owner.handleTaskKey(key);
	}

}
