/*
 * Receives task keys from the task definition parser and makes each one the current task of the
 * TaskInfoParser.
 */
package com.torrazo.richclient.local.application;

import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.unipaas.management.tasks.TaskListener;

class TaskParserAdapter implements TaskListener {
	final TaskInfoParser parser;

	TaskParserAdapter(final TaskInfoParser parser) {
		this.parser = parser;
	}

	@Override
	public void onTaskKey(TaskKey key) {
		parser.setTask(key);
	}
}
