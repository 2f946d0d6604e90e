package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

import java.util.ArrayList;

public class ResetFlagsCommand extends RemoteCommand {

	public ResetFlagsCommand(XmlCommand xmlCommand) {
		super(xmlCommand); 
	}
	
	@Override
	/**
	 * drop the task's flags list
	*/
	public ScopeBase execute() {
		// The flags list is replaced by null without being cleared. The reset flag below is set in
		// every case.
		getTask().setFlagsList((ArrayList)null);
		
		// indicate that the task has processed the commands
		getTask().setFlagsReset(true);
		return new Scope();
	}
}
