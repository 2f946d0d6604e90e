/*
 * Forwards each task key event it receives to handleTaskKey on the Property given at construction.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.unipaas.management.tasks.TaskListener;

class TaskListenerAdapter implements TaskListener {

    final Property delegate;

    TaskListenerAdapter(Property theDelegate_) {
        this.delegate = theDelegate_;
    }

    @Override
    public void onTaskKey(TaskKey key) {
        delegate.handleTaskKey(key);
    }
}
