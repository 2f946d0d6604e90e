/*
 * Runs record verification for the server's task when the task's current record is not yet
 * validated, and otherwise only marks the task validated.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.SystemUtils;

public class VerifyCommand extends BaseCommand {
	/**
	 * Shared by every instance; setting it skips verification for all tasks.
	 */
	public static boolean disabled = false;

	@Override
	public void handleResponse(ValueSetter setter) {
		Task task = TaskManager.getInstance().getTaskById(getTaskId());
		SystemUtils.requireTrue(task.isStarted());

		// The else pairs with the isValidated test, so nothing happens outside a record or while
		// aborting; verify runs while the task is marked inactive.
		if (!disabled) {
			// an already validated record is only marked, otherwise it is
			// verified now
			if (task.isInRecord() && !task.isAborting())
				if (((ClientDataView) task.getDataView()).getCurrentRecord()
						.isValidated())
					task.setValidated(true);
				else {
					task.setActive(false);
					task.verify(true);
					task.setActive(true);
				}
		}
	}
}
