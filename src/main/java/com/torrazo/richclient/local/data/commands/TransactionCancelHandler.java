/*
 * Task visitor registered for CANCEL rollbacks; each visited task and the helper go to unlockTask
 * on the owning command, not to cancelTaskIfNeeded.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskHandler;

/**
 * Anonymous algorithm class for performing task traversal and handling
 */
class TransactionCancelHandler implements com.torrazo.richclient.tasks.TaskVisitor {

	final TransactionAbortCommand abortCommand;

	TransactionCancelHandler(TransactionAbortCommand command) {
		abortCommand = command;
	}

	@Override
	public void handle(Task current, Object helper) {
		abortCommand.unlockTask(current, helper);
	}
}
