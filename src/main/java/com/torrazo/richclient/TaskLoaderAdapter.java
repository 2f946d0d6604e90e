package com.torrazo.richclient;

import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.unipaas.management.tasks.TaskListener;

// Stores each parsed task key as the current task of the sessions.
class TaskLoaderAdapter implements TaskListener {
	final BaseSession owner;

	TaskLoaderAdapter(BaseSession session) {
		owner = session;
	}

	@Override
	public void onTaskKey(TaskKey t) {
		// The current task is static, so every session sees this key, not only owner.
		owner.setCurrentTask(t);
	}
}
