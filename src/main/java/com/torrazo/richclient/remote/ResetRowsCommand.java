package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

public class ResetRowsCommand extends RemoteCommand {

	public ResetRowsCommand(XmlCommand xmlCommand) {
		super(xmlCommand); 
	}
	
	@Override
	/**
	 * clear the task's rows list and drop it
	*/
	public ScopeBase execute() {
		// With no rows list nothing is cleared, but the reset flag is still set, so the command
		// counts as processed either way.
		if (getTask().getRowsList() != null) {
			getTask().getRowsList().clear();
			getTask().setRowsList((ArrayList)null);
		}
		
		// indicate that the task has processed the commands
		getTask().setRowsReset(true);
		return new Scope();
	}
}
