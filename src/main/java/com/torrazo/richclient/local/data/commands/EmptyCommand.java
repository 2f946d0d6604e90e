/*
 * Wraps any command and returns a fresh GatewayError from execute, doing nothing else.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;

public class EmptyCommand extends ClientCommand {

	public EmptyCommand(Command command) {
		super(command);
	}

	@Override
	public ScopeBase execute() {
		return new GatewayError();
	}

}
