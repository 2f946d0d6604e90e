/*
 * Asks the server, through the task's data access router, to recompute one form control for a
 * record. The control and its key are resolved once in the constructor and reused by every
 * sendUpdate call.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitCommand;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.richclient.util.KeyFactory;
import com.torrazo.richclient.util.Scope;
import com.torrazo.unipaas.management.gui.Control;

/// <summary>
/// Used to update the server with recompute of the Dit.
/// </summary>
public class DitUpdater
{
	Control dit;
	private ClassIdKey valueHolder;

	public DitUpdater(Task task, int ditIdx)
	{
		dit = task.getFormControl(ditIdx);
		// This key identifies the control inside the recompute command.
		valueHolder = KeyFactory.keyOfControl(dit);
	}

	// send the update to the server
	public final boolean sendUpdate(Task task, ClientRecord rec)
	{
		// The command carries the task id, the control key and the record's count().
		RecomputeUnitCommand dUpdateDit = CommandFactory.createRecomputeUnitCommand(task.getTaskId(), valueHolder, rec.count());

		Scope s = task.getDataAccessRouter().executeCommand(dUpdateDit);
		if (s.isRoot())
		{
			// Layout is reapplied only for a root scope, and the same test is the return value.
			dit.applyLayout();
		}
		return s.isRoot();
	}

}
