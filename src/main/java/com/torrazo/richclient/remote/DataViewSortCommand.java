/*
 * Runs a data-view operation that the factory routes here for operation type 9, applying the
 * operation directly to the command's value.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.MessageKeys;

/**
 * Handles the data view sort operation
 * 
 */
public class DataViewSortCommand extends RemoteCommand {
	public DataViewSortCommand(ExecOperCommand execOperCommand) {
		super(execOperCommand);
	}

	public ExecOperCommand getCommandData() {
		return (ExecOperCommand)super.getCommand();
	}

	@Override
	public ScopeBase execute() {
		getCommandData().getOperation().apply(getCommandData().getValue());
		// The returned scope carries MessageKeys.rtStrNonModifiable regardless of what apply did.
		return new Scope(MessageKeys.rtStrNonModifiable);
	}
}
