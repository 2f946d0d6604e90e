package com.torrazo.richclient.tasks;

/**
 * direction of a flow step (forward or backward)
 */
public enum Direction {
	/**
	 * Declaration order fixes ordinal(): FORE is 0 and BACK is 1.
	 */
	FORE,
	BACK
}
