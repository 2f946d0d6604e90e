/*
 * Runs a SQL execute request against the local controller: the command's name, SQL text, bind
 * value types and columns feed an ExecuteCommand from CommandFactory, whose result is returned.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SqlExecuteCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gateways.commands.ExecuteCommand;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.DataType;

public class QueryCommand extends ClientCommand {

	private String tableName;
	private String tableAlias;
	public DataType[] types;
	SqlExecuteCommand command;

	public QueryCommand(SqlExecuteCommand command) {
		super(command);
		this.tableName = command.getName();
		// tableAlias receives the SQL text, not an alias.
		this.tableAlias = command.getSql();
		this.types = command.getBindValues();
		this.command = command;
	}

	@Override
	public ScopeBase execute() {
		GatewayError gatewayResult = new GatewayError();
		ExecuteCommand dataCommand = CommandFactory.createExecuteCommand(getData().getLocalController(), tableName, tableAlias, types, command.getColumns());
		gatewayResult = dataCommand.execute();
		// Copies the executed command's values back into the request's params so the caller can
		// read them from the request object.
		command.params = dataCommand.values;
		return gatewayResult;
	}
}
