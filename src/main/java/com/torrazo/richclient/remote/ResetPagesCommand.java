package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

public class ResetPagesCommand extends RemoteCommand {

	public ResetPagesCommand(XmlCommand xmlCommand) {
		super(xmlCommand); 
	}
	
	@Override
	/**
	 * clear the task's pages list and drop it
	*/
	public ScopeBase execute() {
		// With no pages list nothing is cleared, but the reset flag is still set, so the command
		// counts as processed either way.
		if (getTask().getPagesList() != null) {
			getTask().getPagesList().clear();
			getTask().setPagesList((ArrayList)null);
		}
	
		// indicate that the task has processed the commands
		getTask().setPagesReset(true);
		return new Scope();
	}
}
