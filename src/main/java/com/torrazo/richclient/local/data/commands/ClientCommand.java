/*
 * Base for local data commands: it keeps the command it was built from and a LocalContext set
 * after construction, and reaches the record view, range cache and record buffer through the data
 * context, which must be a LocalDataAccess for the casts in these getters to succeed.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.view.GatewayCache;
import com.torrazo.richclient.local.data.view.RecordView;
import com.torrazo.richclient.local.data.view.RecordViewController;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ScopeBase;

public abstract class ClientCommand extends BaseCommand {

	private LocalContext localContext;
	// the command this local command was made for
	private Command originalCommand;

	public ClientCommand(Command command) {
		originalCommand = command;
	}

	public Command getOriginalCommand() {
		return originalCommand;
	}

	public final void setLocalContext(LocalContext localContext) {
		this.localContext = localContext;
	}
	
	protected Task getTask() {
		return getDataContext().getTask();
	}

	public final LocalDataAccess getData() {
		return (LocalDataAccess) getDataContext();
	}

	public final LocalContext getLocalContext() {
		return this.localContext;
	}

	protected final RecordView getViewPanel() {
		return getData().getDataView();
	}

	protected final GatewayCache getViewFrame() {
		return getData().getRangeView();
	}

	protected final RecordViewController getViewSet() {
		return getData().getDataBuffer();
	}

	/**
	 * Invalidates and completes the range view before scrolling the buffer to its start, sets the
	 * task's state and lock kind to 'C', then returns the buffer's navigation result for
	 * Integer.MIN_VALUE.
	 */
	public ScopeBase resetView() {

		getViewFrame().setInvalidated(true);
		getViewFrame().setComplete(true);

		getViewSet().scrollToStart();
		getTask().setState('C');
		getTask().setLockKind('C');
		return getViewSet().navigateTo(Integer.MIN_VALUE);
	}
}
