package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventInfo;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.local.data.DataAccess;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.util.Scope;
import com.torrazo.unipaas.management.gui.GuiMarker;

import java.util.HashMap;

/**
 * Carries out the steps of a task's life (begin, start, execute, finish ...). The subclass chosen by
 * the run mode decides where the work is done: SubformWindowTask runs it on the client,
 * RemoteTaskHandler asks the server.
 */
public abstract class TaskHandler {

	// markers put on tasks, by task id and property id
	private final HashMap<String, GuiMarker> markers = new HashMap<String, GuiMarker>();

	public abstract String resolveTaskId(Task parentTask, String encodedPath, EventInfo eventInfo);

	public abstract String generateId(String inProgramId);

	public abstract void prepareTask(Task task);

	public abstract void formatBuffer(Task task, DataBuffer buffer);

	public abstract void setArguments(Task task, ExpressionList arguments);

	public abstract void openSubform(Task task, ComboRichEditor control);

	public abstract void syncData(Task activeTask, Task taskToRefresh);

	public abstract void setWindowState(Task task, boolean ownerWindowIsHidden);

	public abstract boolean canHandle(int rsp);

	public abstract boolean isSubformEvent(Event event);

	public abstract void flushData(Task task);

	public abstract void assignArguments(Task task, ExpressionList arguments);

	public abstract DataAccess getDataAccess(Task task);

	public abstract void resolveTaskRef(Task task);

	public abstract Scope changeMode(Task task);

	public abstract void clearSubformState(Task task);

	public abstract boolean isDeferred(Task task);

	public abstract void releaseForm(Task task);

	public abstract void cancelTask(Task task);

	public abstract Task resolveTarget(Task task);

	/**
	 * Begin the task: it becomes started and active
	 * 
	 * @return the root scope when the task may go on
	 */
	public Scope beginTask(Task task) {
		if (task.isAborting())
			return new Scope(Scope.instance.getValue(), Scope.instance);
		task.setStarted(true);
		task.setActive(true);
		return Scope.instance;
	}

	/**
	 * Start the task: it is opened and runs
	 */
	public Scope startTask(Task task) {
		if (!task.canRun())
			return new Scope(Scope.instance.getValue(), Scope.instance);
		task.openForm();
		task.setOpened(true);
		task.setRunning(true);
		return Scope.instance;
	}

	/**
	 * Execute the task in its current record
	 */
	public void executeTask(Task task) {
		task.setRunning(true);
		task.setLevel(Task.LEVEL_RECORD);
		task.refreshView();
	}

	/**
	 * Finish the task
	 */
	public void finishTask(Task task) {
		task.setRunning(false);
		task.setActive(false);
		task.finish();
	}

	/**
	 * Lock (or unlock) the task; force locks it even while it runs
	 */
	public void lockTask(Task task, boolean lock, boolean force) {
		if (lock) {
			if (force || !task.isRunning())
				task.lock();
		} else
			task.unlock();
	}

	/**
	 * Put a marker on the task's form for the given property
	 */
	protected void addMarker(Task task, int propId, GuiMarker marker) {
		markers.put(task.getTaskId() + ":" + propId, marker);
	}

	/**
	 * Process the pending work of the current data filler: the pending commands and, when asked,
	 * the pending tasks
	 */
	public void process(PendingWorkState state) {
		if (state == PendingWorkState.NO_TASKS_OR_COMMANDS)
			return;
		MgDataFiller filler = TaskManager.getInstance().getDataFiller();
		if (filler == null)
			return;
		filler.executeCommands();
		if (state == PendingWorkState.TASKS_AND_COMMANDS)
			filler.register();
	}

	/**
	 * The data access that a task uses when no routing flag is set
	 */
	public DataAccess defaultAccessFor(Task task) {
		return getDataAccess(task);
	}

	/**
	 * true when the task has a data view with rows
	 */
	protected boolean hasData(Task task) {
		ClientDataView view = task.getDataView();
		return view != null && view.getRowCount() > 0;
	}
}
