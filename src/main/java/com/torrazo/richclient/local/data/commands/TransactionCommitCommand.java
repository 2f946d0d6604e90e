package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.CommitTransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;

public class TransactionCommitCommand extends TransactionEndCommand {

	public TransactionCommitCommand(CommitTransactionCommand command) {
		super(command);
		this.setMode(TransactionFlag.COMMIT);
	}
}
