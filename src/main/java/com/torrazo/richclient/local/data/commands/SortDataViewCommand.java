/*
 * Builds a one-entry sort from a scroll command, using the start row as the sort id and direction
 * 0 as ascending. When the data has no explicit sort order and applySort succeeds, it runs a
 * LocateRecordCommand in CURRENT_LOCATION mode with pending refresh set. execute always returns a
 * fresh GatewayError, whatever the locator returns.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.ScrollCommand;
import com.torrazo.richclient.commands.ClientToServer.SortTaskCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.LocateMode;

public class SortDataViewCommand extends ClientCommand {
	SortParser sorter = new SortParser();
	LocateRecordCommand locator;

	public SortDataViewCommand(ScrollCommand command) {
		super(command);
		SortEntry sort = new SortEntry();
		sort.setId(command.getStartRow());
		sort.setAscending(command.getDirection() == 0);
		sorter.addSort(sort);

		SortTaskCommand sortCommand = CommandFactory.createSortTaskCommand(command.getTaskId(),
				295, 0, null, command.getEndRow());
		locator = new LocateRecordCommand(sortCommand);
		locator.setLocation(LocateMode.CURRENT_LOCATION);
		// Pending refresh stops the locator from replacing this sort with the task sort.
		locator.setPending(true);
	}

	@Override
	public ScopeBase execute() {
		ScopeBase result = new GatewayError();
		if (getData().getSortOrder() == null) {
			if (getViewPanel().applySort(sorter)) {
				// The locator shares this command's contexts so that it works on the same data.
				locator.setDataContext(getDataContext());
				locator.setLocalContext(getLocalContext());
				locator.execute();
			}
		}
		return result;
	}
}
