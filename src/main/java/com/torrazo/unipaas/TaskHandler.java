/*
 * Callback that EventHub.fireTimer invokes on the timer thread with a periodic task.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.management.tasks.PeriodicTask;

public interface TaskHandler {
    void handleTask(PeriodicTask task);
}
