package com.torrazo.richclient.tasks;

/**
 * The phase of a task's execution
 */
public enum TaskPhase {
	FIRST_TIME,
	SET_FOCUS
}
