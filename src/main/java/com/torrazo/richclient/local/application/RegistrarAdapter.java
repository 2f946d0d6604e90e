/*
 * Forwards every task registration it receives through TaskRegistrar unchanged to the owning
 * TaskRegistry, so the parser never calls the registry directly.
 */
package com.torrazo.richclient.local.application;

import com.torrazo.unipaas.management.tasks.TaskKey;

class RegistrarAdapter implements TaskRegistrar {
	final TaskRegistry owner;

	RegistrarAdapter(final TaskRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void addTask(TaskKey task, String taskUrl, String tags, int executionRightIdx) {
		owner.addTask(task, taskUrl, tags, executionRightIdx);
	}
}
