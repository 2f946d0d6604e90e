/*
 * Turns a disconnect request into a local command keyed by the request's connection name and runs
 * it at once.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.commands.ClientToServer.DbDisconnectCommand;
import com.torrazo.richclient.local.data.commands.ClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;

public class GatewayRequestCommand extends ClientCommand {

	public GatewayRequestCommand(DbDisconnectCommand command) {
		super(command);
		dataSourceName = command.getConnectionName();
		request = command;
	}

	private String dataSourceName;
	private DbDisconnectCommand request;

	@Override
	public ScopeBase execute() {

		GatewayError gatewayError = new GatewayError();
		// The factory upper-cases the name and builds a fresh data source record; that command's
		// result is returned as is.
		return CommandFactory.createNamedCommand(getData().getLocalController(), dataSourceName).execute();

	}
}
