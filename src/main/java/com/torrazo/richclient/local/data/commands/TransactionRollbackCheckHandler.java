/*
 * Task visitor registered for ROLLBACK with a null helper; each visited task goes to the owning
 * command's cancelTaskIfNeeded, which cancels it and may change auto-commit.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskHandler;

class TransactionRollbackCheckHandler implements com.torrazo.richclient.tasks.TaskVisitor {

	final TransactionAbortCommand abortCommand;

	TransactionRollbackCheckHandler(TransactionAbortCommand command) {
		abortCommand = command;
	}

	@Override
	public void handle(Task current, Object helper) {
		abortCommand.cancelTaskIfNeeded(current, helper);
	}
}
