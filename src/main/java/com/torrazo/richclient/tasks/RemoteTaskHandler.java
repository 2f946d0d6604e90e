/*
 * Implements the remote-mode hooks of TaskHandler mostly by setting flags on the task or posting
 * internal events, leaving the real work to the server. Ids given as paths are kept unchanged,
 * while generated ids take a static counter that every instance shares. Data flows through the
 * remote access of the task's router, and flushData first flushes the client data view, then runs
 * the data filler's pending commands.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventInfo;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.local.data.DataAccess;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.util.Scope;

/**
 * Task handler of the remote mode: the server runs the task, the client asks it through requests
 * and keeps the task's state in step.
 */
public class RemoteTaskHandler extends TaskHandler {

	private static long idCounter = 0;

	@Override
	public String resolveTaskId(Task parentTask, String encodedPath, EventInfo eventInfo) {
		// the server resolves the path; the client keeps it as the id
		return encodedPath;
	}

	@Override
	public String generateId(String inProgramId) {
		// Incremented before use, so the first id is 1. After two earlier calls, generateId("prg")
		// returns "prg_3", and generateId(null) returns "3".
		idCounter++;
		return inProgramId != null ? inProgramId + "_" + idCounter : Long.toString(idCounter);
	}

	@Override
	public void prepareTask(Task task) {
		task.clearFlags(false);
	}

	@Override
	public void formatBuffer(Task task, DataBuffer buffer) {
		if (buffer != null)
			buffer.refreshValue();
	}

	@Override
	public void setArguments(Task task, ExpressionList arguments) {
		task.setArguments(arguments);
	}

	@Override
	public void openSubform(Task task, ComboRichEditor control) {
		task.setSubformControl(control);
		ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.SUBFORM_REFRESH, true);
	}

	@Override
	public void syncData(Task activeTask, Task taskToRefresh) {
		if (taskToRefresh != null)
			taskToRefresh.refreshView();
	}

	@Override
	public void setWindowState(Task task, boolean ownerWindowIsHidden) {
		task.setHidden(ownerWindowIsHidden);
	}

	@Override
	public boolean canHandle(int rsp) {
		// Zero is the only response code this handler refuses.
		return rsp != 0;
	}

	@Override
	public boolean isSubformEvent(Event event) {
		return false;
	}

	@Override
	public void flushData(Task task) {
		// isUsingData is taken to mean the data container is a ClientDataView; any other container
		// type would fail the cast here.
		if (task.isUsingData())
			((ClientDataView) task.getDataContainer()).flush();
		if (task.getDataFiller() != null)
			task.getDataFiller().executeCommands();
	}

	@Override
	public void assignArguments(Task task, ExpressionList arguments) {
		task.setArguments(arguments);
	}

	@Override
	public DataAccess getDataAccess(Task task) {
		return task.getDataAccessRouter().getRemoteAccess();
	}

	@Override
	public void resolveTaskRef(Task task) {
		// references are resolved by the server
	}

	@Override
	public Scope changeMode(Task task) {
		ClientApp.getInstance().getEventsManager().handleInternalEvent(task, 1002, true);
		// Returns the shared root scope, as beginTask does on success, rather than the fresh Scope
		// the base class returns when a task may not go on.
		return Scope.instance;
	}

	@Override
	public void clearSubformState(Task task) {
		task.setSubformState(false);
	}

	@Override
	public boolean isDeferred(Task task) {
		// A task stays deferred for as long as any of its requests is still pending.
		return task.hasPendingRequests();
	}

	@Override
	public void releaseForm(Task task) {
		task.setOpened(false);
	}

	@Override
	public void cancelTask(Task task) {
		ClientApp.getInstance().getEventsManager().handleInternalEvent(task, 33, true);
	}

	@Override
	public Task resolveTarget(Task task) {
		// In remote mode each task is its own target.
		return task;
	}
}
