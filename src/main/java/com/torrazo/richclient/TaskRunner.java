package com.torrazo.richclient;

import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;

/**
 * Runs the tasks of the execution thread: a task without interaction is executed at once, while
 * the interactive tasks are driven by the events of the user until their filler is loaded.
 */
class TaskRunner {
	final ClientApp app;

	// the execution thread ended
	private volatile boolean finished;

	TaskRunner(ClientApp clientApp) {
		app = clientApp;
	}

	/**
	 * executes a task that has no interaction, then handles the events it raised
	 */
	void runTask(MgDataFiller filler, Task task) {
		task.getTaskHandler().executeTask(task);
		app.getEventsManager().processEvents();
		if (task.isFinished() && filler.areTasksFinished())
			filler.markLoaded();
	}

	/**
	 * handles the events of the user until the tasks of the filler end
	 */
	void waitForData(MgDataFiller filler) {
		if (finished)
			return;
		app.getEventsManager().eventsLoop(filler);
		if (filler.areTasksFinished() || app.getEventsManager().isClosing())
			filler.markLoaded();
	}

	void setFinished(boolean finished) {
		this.finished = finished;
	}

	boolean isFinished() {
		return finished;
	}
}
