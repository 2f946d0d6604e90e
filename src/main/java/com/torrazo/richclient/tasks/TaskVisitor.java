package com.torrazo.richclient.tasks;

/**
 * A step applied to each task of a traversal (see TaskManager.addHandler)
 */
public interface TaskVisitor {
	void handle(Task current, Object helper);
}
