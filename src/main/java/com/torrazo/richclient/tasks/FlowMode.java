package com.torrazo.richclient.tasks;

/**
 * mode of the flow of a task's operations
 */
public enum FlowMode {
	/**
	 * Declaration order fixes ordinal(): FAST is 0, through NONE 3.
	 */
	FAST,
	STEP,
	COMBINE,
	NONE
}
