/*
 * Keeps the client's tasks in a resizable list, filled from the shared XML parser by loadTasks or
 * directly by add and set, and offers lookup by index or description, removal and writing into a
 * string builder.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.ResizableList;
import com.torrazo.richclient.ClientApp;

public class TaskList {
	private ResizableList<Task> tasks = new ResizableList<Task>();

	private boolean createTask(String tagName, MgDataFiller prntrDataFiller, TaskEventListener listener) {
		boolean res = false;
		
		if (tagName != null && tagName.equals("task")) {
			ClientApp ca = ClientApp.getInstance();
			Task task = new Task();
			// The application's task count is increased and the task joins the list before
			// fillData reads its contents from the parser.
			ca.setTaskCount(ca.getTaskCount() + 1);
			tasks.add(task);// here we add the task to the list
			task.fillData(prntrDataFiller, listener);
			res = true;
		}

		return res;
	}

	public final int getCount() {
		return tasks.size();
	}

	public final Task getTask(int index) {
		if (index < 0 || index >= tasks.size())
			return null;
		else
			return tasks.get(index);
	}

	public final Task findTask(String description) {
		Task currTask = null;

		for (int i = 0; i < tasks.size(); i++) {
			currTask = tasks.get(i);
			// Returns the first match in list order; a null description never matches, so it
			// yields null.
			if (currTask != null && description != null && description.equals(currTask.getDescription())) // check for a match
				return currTask;
		}
		currTask = null;

		return currTask;
	}

	/**
	 * Keeps creating tasks while the parser's current tag name is task, and stops at the first
	 * null or other tag.
	 */
	public final void loadTasks(MgDataFiller prntrDataFiller, TaskEventListener listener) {
		while (createTask(ClientApp.getInstance().getParser().getTagName(), prntrDataFiller, listener));
	}
	
	public final void add(Task task){
		tasks.add(task);
	}
	
	/**
	 * add task(or null) at specific index
	 * @param task
	 * @param indx
	 */
	public final void set(Task task,int indx){
		if (tasks.size() <= indx)
			tasks.setSize(indx + 1);
		
		tasks.set(indx, task);
	}
	
	public final void appendTo(StringBuilder sb){
		for (int i=0; i<getCount(); i++){
			// Null slots, which set can leave when it grows the list, are skipped.
			if (getTask(i) != null)
				getTask(i).appendTo(sb);
		}
	}
	
	public final void remove(Task task){
		tasks.remove(task);
	}

}
