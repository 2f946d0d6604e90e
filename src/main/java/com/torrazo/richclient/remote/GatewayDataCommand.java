package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;

/**
 * Placeholder for gateway commands which are not handled by the remote executor.
 */
public class GatewayDataCommand extends RemoteCommand {
	public GatewayDataCommand(XmlCommand command) {
		super(command);
	}

	/**
	 * Just returns a gateway error result
	 */
	@Override
	public ScopeBase execute() {
		// Always reports a gateway error. The factory falls back to this for dataview types it
		// does not map.
		return new GatewayError();
	}
}
