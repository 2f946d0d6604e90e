/*
 * Reuses the range command's filter under the ADD_USER_LOCATE dataview type.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

/**
 * Add user locate command
 *
 */
public class AddUserLocateCommand extends AddUserRangeCommand {

	
	
	public AddUserLocateCommand() {
		super();
		
		// Overwrites the ADD_USER_RANGE type that the parent constructor has just set.
		setDataviewType(ViewCommand.ADD_USER_LOCATE);
	}
	
}
