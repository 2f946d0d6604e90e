package com.torrazo.unipaas.management.exp;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.tasks.BaseTask;

/**
 * Helpers of the functions of expressions.
 */
public final class ExpressionHelper {

	private ExpressionHelper() {
	}

	/**
	 * finds the task that a function names
	 * 
	 * @param task the task of the expression
	 * @param name a generation number ("0" the task itself, "1" its parent ...) or a task
	 *            name; an empty name is the task itself
	 * @return the task, or null when there is none
	 */
	public static BaseTask findTask(BaseTask task, String name) {
		String key = name == null ? "" : name.trim();
		if (key.length() == 0)
			return task;
		boolean generation = true;
		for (int i = 0; i < key.length(); i++)
			if (!Character.isDigit(key.charAt(i)))
				generation = false;
		if (generation)
			return ExpressionEvaluator.getContextTask(task, Integer.parseInt(key));
		return (BaseTask) DateTimeFormats.getTaskLookup().getTaskByName(key);
	}
}
