package com.torrazo.richclient.events;

import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.unipaas.management.tasks.TaskListener;

/** Forwards operations to the enclosing EventManager instance. */
class TaskEventForwarder implements TaskListener
{
	/** The event manager that owns this forwarder. */
	final EventManager owner;

   /**
     * Initializes a new instance of the {@link TaskEventForwarder} class.
     *
     * @param owner the owner event manager
     */
    TaskEventForwarder(EventManager owner)
    {
        this.owner = owner;
    }
	
	@Override
	public void onTaskKey(TaskKey taskKey) {
		// Each key goes straight to the owner on the caller's thread, without filtering or
		// queueing.
		owner.handleTaskKey(taskKey);
	}
}
