/*
 * Ends the local transaction exactly as TransactionEndCommand does, except that the gateway runs
 * with COMMIT instead of the default ABORT mode.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;

public class TransactionCommitCommand extends TransactionEndCommand {

	public TransactionCommitCommand(TransactionCommand command) {
		super(command);
		this.setMode(TransactionFlag.COMMIT);
	}
}
