/*
 * Picks the task handler from the connection manager's run mode on each call, choosing between two
 * handlers that are built once per provider and then reused.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.tasks.RemoteTaskHandler;
import com.torrazo.richclient.tasks.SubformWindowTask;
import com.torrazo.richclient.tasks.TaskHandler;
import com.torrazo.util.SystemUtils;

/*
 * returns task handler for current mode
 */
public class ModeTaskHandlerProvider implements TaskHandlerProvider {

	private TaskHandler subformHandler = new SubformWindowTask();
	private TaskHandler remoteHandler = new RemoteTaskHandler();

	@Override
	public TaskHandler getTaskHandler() {
		// The run mode must already be set; past this check, any mode other than REMOTE gets the
		// subform handler.
		SystemUtils.requireTrue(ConnectionManager.getRunMode() != ConnectionMode.UNINITIALIZED);
		return ConnectionManager.getRunMode() == ConnectionMode.REMOTE ? remoteHandler : subformHandler;
	}
}
