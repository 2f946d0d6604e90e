/*
 * Carries a SortEntry in a DataviewCommand tagged ADD_USER_SORT; the entry is stored by reference
 * and starts as null.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.tasks.sort.SortEntry;

/**
 * Add user sort command
 * 
 */
public class AddUserSortCommand extends DataviewCommand {

	private SortEntry sortInfo;

	public AddUserSortCommand() {
		super();

		setDataviewType(ViewCommand.ADD_USER_SORT);
	}

	public void setSortInfo(SortEntry sortInfo) {
		this.sortInfo = sortInfo;
	}

	public SortEntry getSortInfo() {
		return sortInfo;
	}
}
