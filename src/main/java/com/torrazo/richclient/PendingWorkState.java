/*
 * Whether pending work holds nothing, only commands, or both tasks and commands.
 */
package com.torrazo.richclient;

public enum PendingWorkState {
	NO_TASKS_OR_COMMANDS,

	ONLY_COMMANDS,

	TASKS_AND_COMMANDS
}
