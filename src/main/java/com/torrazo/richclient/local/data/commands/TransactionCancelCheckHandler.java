/*
 * Task visitor registered for CANCEL rollbacks; each visited task is passed with the helper to the
 * owning command's cancelTaskIfNeeded.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskHandler;

class TransactionCancelCheckHandler implements com.torrazo.richclient.tasks.TaskVisitor {

	final TransactionAbortCommand abortCommand;

	TransactionCancelCheckHandler(TransactionAbortCommand command) {
		abortCommand = command;
	}

	@Override
	public void handle(Task current, Object helper) {
		abortCommand.cancelTaskIfNeeded(current, helper);
	}
}
