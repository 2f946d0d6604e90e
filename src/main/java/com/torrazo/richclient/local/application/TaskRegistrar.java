/*
 * Callback for each task parsed from taskinfo elements; RegistrarAdapter forwards it to
 * TaskRegistry.
 */
package com.torrazo.richclient.local.application;

import com.torrazo.unipaas.management.tasks.TaskKey;

public interface TaskRegistrar {
	void addTask(TaskKey task, String taskUrl, String tags, int executionRightIdx);
}
