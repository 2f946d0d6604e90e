package com.torrazo.richclient.tasks;

import com.torrazo.ResizableList;
import com.torrazo.util.ObjectFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data fillers of the running application, indexed by their id (depth), and finds the
 * tasks they hold.
 */
public class TaskManager {

	private static TaskManager instance;

	private final ResizableList<MgDataFiller> fillers = new ResizableList<MgDataFiller>();
	private int currentId;
	private Task activeTask;
	private MgDataFiller rootData;

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	/**
	 * drop the instance (on exit); the next getInstance() makes an empty one
	 */
	public static synchronized void reset() {
		instance = null;
	}

	// ******************************************************************************
	// fillers
	// ******************************************************************************

	/**
	 * add the filler at the given id; with replace false an existing filler at that id is kept
	 */
	public void addFiller(MgDataFiller filler, int id, boolean replace) {
		if (id < 0)
			return;
		if (fillers.size() <= id)
			fillers.setSize(id + 1);
		if (replace || fillers.get(id) == null)
			fillers.set(id, filler);
	}

	public MgDataFiller getDataFiller(int id) {
		return (id >= 0 && id < fillers.size()) ? fillers.get(id) : null;
	}

	/**
	 * @return the current data filler; the first one is made on demand
	 */
	public MgDataFiller getDataFiller() {
		MgDataFiller filler = getDataFiller(currentId);
		if (filler == null && currentId == 0) {
			filler = new MgDataFiller(0, null, false);
			addFiller(filler, 0, true);
		}
		return filler;
	}

	public int size() {
		return fillers.size();
	}

	/**
	 * @return the first free id for a new filler
	 */
	public int newFillerId() {
		for (int i = 1; i < fillers.size(); i++) {
			if (fillers.get(i) == null)
				return i;
		}
		return Math.max(1, fillers.size());
	}


	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int id) {
		currentId = id;
	}

	public MgDataFiller getRootData() {
		return rootData;
	}

	public void setRootData(MgDataFiller rootData) {
		this.rootData = rootData;
		if (rootData != null)
			addFiller(rootData, rootData.getDepth(), true);
	}

	// ******************************************************************************
	// tasks
	// ******************************************************************************

	public Task getActiveTask() {
		return activeTask;
	}

	public void setActiveTask(Task task) {
		activeTask = task;
	}

	/**
	 * the window index of the active task (its tag), or 0 when there is none
	 */
	public int getReady() {
		return activeTask != null ? activeTask.getTaskTag() : 0;
	}

	/**
	 * find a task by its id in all the fillers
	 */
	public Task getTaskById(String taskId) {
		if (taskId == null)
			return null;
		for (int i = 0; i < fillers.size(); i++) {
			MgDataFiller filler = fillers.get(i);
			if (filler == null)
				continue;
			Task task = filler.findTask(taskId);
			if (task != null)
				return task;
		}
		return null;
	}

	/**
	 * find a task by its name or, failing that, by its id
	 */
	public Task findTaskByName(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < fillers.size(); i++) {
			MgDataFiller filler = fillers.get(i);
			if (filler == null)
				continue;
			for (int j = 0; j < filler.getTaskCount(); j++) {
				Task task = filler.getTask(j);
				if (task != null && name.equals(task.getTaskName()))
					return task;
			}
		}
		return getTaskById(name);
	}

	/**
	 * the task whose tag is given, in any filler
	 */
	public Task getTask(int taskTag) {
		for (int i = 0; i < fillers.size(); i++) {
			MgDataFiller filler = fillers.get(i);
			if (filler == null)
				continue;
			for (int j = 0; j < filler.getTaskCount(); j++) {
				Task task = filler.getTask(j);
				if (task != null && task.getTaskTag() == taskTag)
					return task;
			}
		}
		return null;
	}

	/**
	 * the index-th task of the current filler
	 */
	public Task getTaskAt(int index) {
		MgDataFiller filler = getDataFiller();
		return filler != null ? filler.getTask(index) : null;
	}

	/**
	 * the main program of the filler at the given id
	 */
	public Task getMainProgram(int id) {
		for (int i = id; i >= 0; i--) {
			MgDataFiller filler = getDataFiller(i);
			if (filler == null)
				continue;
			for (int j = 0; j < filler.getTaskCount(); j++) {
				Task task = filler.getTask(j);
				if (task != null && task.isMainProg())
					return task;
			}
		}
		return null;
	}

	/**
	 * the task's id as sent to the server: unknown ids are sent as they are
	 */
	public String lookupTaskId(String taskId) {
		Task task = getTaskById(taskId);
		return task != null ? task.getTaskId() : taskId;
	}

	/**
	 * all tasks of all fillers that the filter accepts
	 */
	public List findTasks(ObjectFilter filter) {
		List result = new ArrayList();
		for (int i = 0; i < fillers.size(); i++) {
			MgDataFiller filler = fillers.get(i);
			if (filler == null)
				continue;
			for (int j = 0; j < filler.getTaskCount(); j++) {
				Task task = filler.getTask(j);
				if (task != null && filter.accept(task))
					result.add(task);
			}
		}
		return result;
	}

	/**
	 * the task after the main program of the filler at the given depth, in the order of the
	 * compmainprg table
	 */
	public Task findNextTask(int depth) {
		MgDataFiller filler = getDataFiller(depth);
		Task mainProgram = getMainProgram(depth);
		return (filler != null && mainProgram != null) ? filler.findNextTask(mainProgram.getTaskTag()) : null;
	}

	/**
	 * apply the visitor to every task of every filler, from the last filler down, with helper as
	 * its second argument
	 */
	public void addHandler(TaskVisitor visitor, Task helper) {
		for (int i = fillers.size() - 1; i >= 0; i--) {
			MgDataFiller filler = fillers.get(i);
			if (filler == null)
				continue;
			for (int j = filler.getTaskCount() - 1; j >= 0; j--) {
				Task task = filler.getTask(j);
				if (task != null)
					visitor.handle(task, helper);
			}
		}
	}
}
