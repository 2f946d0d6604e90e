/*
 * Runs a SetTransactionStateCommand locally by copying its transaction-active flag onto the
 * current task's entry; the cast in getTransactionStateCommand holds because the constructor
 * accepts only that type.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateCommand;
import com.torrazo.richclient.remote.RemoteCommand;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

public class ClientNotifyCommand extends RemoteCommand {

	public ClientNotifyCommand(SetTransactionStateCommand command) {
		super(command);
	}

	public SetTransactionStateCommand getTransactionStateCommand() {
		return (SetTransactionStateCommand) getCommand();
	}

	@Override
	public ScopeBase execute() {
		TaskEntry currentTask = ClientApp.getInstance().getCurrentTask().getTaskEntry();
		// With no current task entry nothing changes, and an empty Scope is still returned.
		if (currentTask != null) {
			currentTask.setActive(getTransactionStateCommand().isTransactionActive());
		}
		return new Scope();
	}
}
