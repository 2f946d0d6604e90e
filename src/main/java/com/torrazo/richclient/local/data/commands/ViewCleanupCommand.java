/*
 * Refreshes the view's cursors, runs a handle command from CommandFactory for each task table that
 * has a data source while ignoring its results, then resets the cursors and returns an empty
 * GatewayError.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.List;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.util.ScopeBase;

public class ViewCleanupCommand extends ClientCommand {

	public ViewCleanupCommand(DataviewCommand command) {
		super(command);
	}
	
	private void processRecords() {

		for (TaskTable tableMirror : (List<TaskTable>) getTask().getTables()) {
			if (tableMirror.hasDataSource()) {
				{
					CommandFactory.createHandleCommand(tableMirror.getDataSource(), getLocalContext()).execute();
				}
			}
		}
		// Both cursor steps are skipped when there is no view panel, but the table loop still
		// runs.
		if (getViewPanel() != null)
			getViewPanel().resetCursors();
	}
	
	@Override
	public ScopeBase execute() {
		if (getViewPanel() != null)
			getViewPanel().refreshCursors();
		processRecords();
		return new GatewayError();
	}
}
