package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.local.data.DataAccess;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.richclient.commands.Command;

/**
 * Handles the data related commands coming from the client.
 * This includes translating a command to a remote command and executing it.
 *
 */
public class RemoteCommandExecutor extends DataAccess {
	private RemoteCommandFactory commandFactory;

	public RemoteCommandExecutor (Task task) {
		super(task);
		commandFactory = new RemoteCommandFactory();
	}
	
	/**
	 * Creates the matching remote command and executes it
	 */
	@Override
	public Scope executeCommand(Command command) {
		// The base handling runs before the command is translated and executed.
		super.executeCommand(command);
		ScopeBase scope = commandFactory.createCommand((XmlCommand)command).execute();
		// The command's scope is wrapped in a new Scope for the caller.
		return new Scope(scope);
	}
}
