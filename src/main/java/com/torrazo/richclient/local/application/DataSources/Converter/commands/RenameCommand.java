/*
 * Renames a table by running a two-handle gateway command over the source and target definitions
 * against the local manager. It logs both names, and any failure becomes a ConvertException.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.application.DataSources.Converter.ConvertException;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.util.AppLogger;

public class RenameCommand implements Command {

	/**
	 * Table under its current definition; only its name is read here, for the log.
	 */
	DataSourceDef sourceTable;
	DataSourceDef targetTable;

	public RenameCommand(DataSourceDef sourceTable, DataSourceDef targetTable) {
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
	}

	@Override
	public void execute() throws ConvertException {
		AppLogger.getInstance().logSupport(true,
				"RenameCommand.Execute():>>>>> ", new Object[] {});
		AppLogger
				.getInstance()
				.logSupport(
						true,
						"RenameCommand.Execute(): renaming table %1$s to %2$s",
						new Object[] { sourceTable.getName(),
								targetTable.getName() });
		GatewayError error = CommandFactory.createTwoHandleCommand(sourceTable,
				targetTable, ClientApp.getInstance().getLocalManager()).execute();

		// Unlike DeleteCommand, no error code is tolerated. Any error that is not root aborts,
		// with the target table's name and the error's value.
		if (!error.isRoot())
			throw new ConvertException(targetTable.getName(), error.getValue());

		AppLogger.getInstance().logSupport(true,
				"RenameCommand.Execute():<<<< ", new Object[] {});
		
	}
}
