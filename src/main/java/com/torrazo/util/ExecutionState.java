/*
 * Lists execution phases as a plain enum with no codes attached.
 */
package com.torrazo.util;

public enum ExecutionState {
	INITIALIZING , EXECUTING , TERMINATING , HANDELING_LOGS
}
