/*
 * Dataview command fixed to the fetch-all type that also holds a data consumer set by
 * CommandFactory.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

public class FetchDataCommand extends DataviewCommand {
	public DataConsumer dataConsumer;

	public FetchDataCommand() {
		super();
		setDataviewType(ViewCommand.FETCH_ALL);
		
	}

	public void setDataConsumer(DataConsumer dataConsumer) {
		this.dataConsumer = dataConsumer;
	}

}
