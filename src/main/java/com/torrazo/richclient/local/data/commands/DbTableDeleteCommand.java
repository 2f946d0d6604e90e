/*
 * Deletes a local table: it looks up the data source by the task's first index value and the
 * command's row id, then runs gateway commands built by CommandFactory, logging each failure and
 * returning a strClientDbDelOperationFailed scope for it.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.DbDeleteCommand;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MessageKeys;

public class DbTableDeleteCommand extends ClientCommand {
	private DbDeleteCommand dataSourceSpec;

	public DbTableDeleteCommand(DbDeleteCommand command) {
		super(command);
		this.dataSourceSpec = command;
	}

	@Override
	public ScopeBase execute() {
		ScopeBase gatewayResult = new Scope();
		int tableNumber = dataSourceSpec.getRowId();
		String tableName = dataSourceSpec.getTableName();
		
		// A null lookup result means no matching source, so the error scope is returned without
		// running any gateway command.
		DataSourceDef dataSource = ClientApp.getInstance().getLocalManager().getApplication().getDataSources()
												.findDataSource(getTask().getFirstIndexValue(), tableNumber);
		
		if (dataSource == null) {
			AppLogger.getInstance().logErrorWithDump("ClientDbDel - Invalid Data Source Number");
			gatewayResult = new Scope(MessageKeys.strClientDbDelOperationFailed);
		} else {
			
			// A null or empty table name falls back to the data source's own name.
			if(StringUtils.isNullOrEmpty(tableName)){
				tableName = dataSource.getName();
			}
			
			boolean hasError;
			// Sources of kind 'N' skip the named command and go straight to the handle command.
			if(dataSource.getKind() == 'N'){
				hasError = true;
			} else {
				gatewayResult = CommandFactory.createStringNamedCommand(tableName, dataSource, getData().getLocalController()).execute();
				hasError = gatewayResult.isRoot();
			}
			
			// When the named command's result isRoot, or the kind was 'N', the handle command
			// runs, and only a non-root result from it turns the outcome into the failure scope; a
			// non-root named result is logged with its value and fails directly.
			if (hasError) { 
				if(!CommandFactory.createStringHandleCommand(tableName, dataSource, getData().getLocalController()).execute().isRoot()){
					AppLogger.getInstance().logErrorWithDump("ClientDbDel - Cannot delete Table");
					gatewayResult = new Scope(MessageKeys.strClientDbDelOperationFailed);
				}
			} else {
				AppLogger.getInstance().logErrorWithDump(String.format("ClientDbDel - %s", gatewayResult.getValue()));
				gatewayResult = new Scope(MessageKeys.strClientDbDelOperationFailed);
			}
		}

		return gatewayResult;

	}

}
