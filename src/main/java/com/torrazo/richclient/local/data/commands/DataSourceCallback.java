/*
 * Adapts the data consumer interface to a DataViewToDataSourceCommand and forwards each record it
 * receives to that command's onRecord hook.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataConsumer;
import com.torrazo.richclient.data.ClientRecord;

class DataSourceCallback implements DataConsumer {
	final DataViewToDataSourceCommand command;
	
	DataSourceCallback(DataViewToDataSourceCommand command) {
		this.command = command;
	}
	
	@Override
	public void accept(ClientRecord record) {
		command.onRecord(record);
	}
}
