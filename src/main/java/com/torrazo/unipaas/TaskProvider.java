/*
 * Supplies the TaskInfo for EventHub.getCurrentTask, which gives null when no provider is set.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.management.tasks.TaskInfo;

public interface TaskProvider {
    TaskInfo getTaskInfo();
}
