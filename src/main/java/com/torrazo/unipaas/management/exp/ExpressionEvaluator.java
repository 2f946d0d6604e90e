package com.torrazo.unipaas.management.exp;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.tasks.BaseTask;

/**
 * Finds the tasks that the functions of an expression refer to.
 */
public final class ExpressionEvaluator {

	private ExpressionEvaluator() {
	}

	/**
	 * @param task the task of the expression
	 * @param generation 0 for the task itself, 1 for its parent task, and so on
	 * @return the task of that generation, null when the chain of parents is shorter
	 */
	public static BaseTask getContextTask(BaseTask task, int generation) {
		BaseTask current = task;
		for (int i = 0; i < generation && current != null; i++)
			current = current instanceof Task ? ((Task) current).getParentTask() : null;
		return current;
	}
}
