package com.torrazo.unipaas;

import com.torrazo.unipaas.management.tasks.BaseTask;

/** Resolves a name for the given task. */
public interface TaskNameResolver {
	/**
	 * The result depends on both the given string and the given task.
	 */
	String resolveName(String string, BaseTask task);
}
