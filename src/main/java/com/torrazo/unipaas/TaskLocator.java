package com.torrazo.unipaas;

import com.torrazo.unipaas.management.tasks.BaseTask;

/** Looks up a task. */
public interface TaskLocator {
	/**
	 * The task is selected by a long ordinal together with an int order.
	 */
	BaseTask findTask(long ordinal, int order);
}
