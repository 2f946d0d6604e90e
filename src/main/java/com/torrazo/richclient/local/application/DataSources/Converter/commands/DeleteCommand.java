/*
 * Deletes one table by running a gateway command, built from its name and definition, against the
 * application's local manager. It logs entry, the table name and exit, and turns a failure into a
 * ConvertException.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.application.DataSources.Converter.ConvertException;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.util.AppLogger;

public class DeleteCommand implements Command {
	/**
	 * Definition of the table to delete, supplied by the constructor.
	 */
	DataSourceDef table;

	public DeleteCommand(DataSourceDef table) {
		this.table = table;

	}

	@Override
	public void execute() throws ConvertException {
		AppLogger.getInstance().logSupport(true,
				"DeleteCommand.Execute():>>>>> ", new Object[] {});
		AppLogger
				.getInstance()
				.logSupport(true,
						"DeleteCommand.Execute(): deleting table %1$s",
						new Object[] { table.getName() });
		// The outcome is read from the returned GatewayError, not from this call itself.
		GatewayError error = CommandFactory.createStringHandleCommand(table.getName(),
				table, ClientApp.getInstance().getLocalManager()).execute();

		// a table that does not exist counts as already deleted
		if (!error.isRoot() && error.getErrorCode()!= ErrorCode.FILE_NOT_EXIST)
			throw new ConvertException(table.getName(), error.getValue());
		
		
		// Reached only when the error isRoot or reports FILE_NOT_EXIST. Any other error has
		// already raised a ConvertException that carries the table name and the error's value.
		AppLogger.getInstance().logSupport(true,
				"DeleteCommand.Execute():<<<< ", new Object[] {});
		
	}
	
	

}
