/*
 * Parses a sort entry sent by the server and adds it to the task's user sort. A fieldid key
 * creates the SortEntry once and sets its field id, and dir sets its direction. handleResponse
 * then sends an AddUserSortCommand through the task's data access router.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortCommand;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.util.Xml.XmlParser;

/***
 * Server Command - Add a sort entry. 								
 *
 */
public class SortCommand extends BaseCommand { 

	private com.torrazo.richclient.tasks.sort.SortEntry sort;	

	public SortCommand() {		
	}
	
	private void setSort(SortEntry sort) {
		this.sort = sort;
	}

	public SortEntry getSort() {
		return sort;
	}

	/***
	 * Add user sort functionality.
	 */
	@Override
	public void handleResponse(ValueSetter setter) {

		Task task = TaskManager.getInstance().getTaskById(getTaskId());		
		AddUserSortCommand cmd = CommandFactory.createAddUserSortCommand(getTaskId(), getSort());
		task.getDataAccessRouter().executeCommand(cmd);		
	
	}	
	
	/***
	 * Parse arguments
	 */
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("fieldid")) {
			// A repeated fieldid reuses the same entry and only replaces its id.
			if(getSort() == null) {
				setSort(new com.torrazo.richclient.tasks.sort.SortEntry());
			}
			getSort().setId(XmlParser.toInt(value));
		} else if (key.equals("dir")) {
			// dir 1 sorts ascending and any other number descending; dir has to come after
			// fieldid, which creates the entry.
			getSort().setAscending((XmlParser.toInt(value) == 1) ? true : false);
		} else 
		super.handleKeyValue(key, value);
	}

}
