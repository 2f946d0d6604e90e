/*
 * Closes one level of local transaction: while the static transactionDepth is positive it runs a
 * TransactionCommand in the current mode against the local manager, marks the transaction's task
 * entry inactive and decrements the depth. Subclasses pick the mode, with ABORT as the default.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.AbstractDataCommand;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gateways.commands.TransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.util.ScopeBase;

public class TransactionEndCommand extends ClientCommand {



	public TransactionFlag mode;

	public TransactionEndCommand(Command command) {
		super(command);
		this.setMode(TransactionFlag.ABORT);
	}

	private GatewayError buildGateway() {
		AbstractDataCommand gateway = new TransactionCommand(getMode());
		gateway.setContext(ClientApp.getInstance().getLocalManager());
		return gateway.execute();
	}

	public TransactionFlag getMode() {
		return mode;
	}

	public void setMode(TransactionFlag mode) {
		this.mode = mode;
	}

	@Override
	public ScopeBase execute() {
		GatewayError gatewayResult = new GatewayError();
		TaskEntry task = getData().getTransaction(); // the entry BeginTransactionCommand activated
		// With depth zero nothing runs and an empty GatewayError is returned.
		if (LocalTransactionController.transactionDepth > 0) {
			gatewayResult = buildGateway();
			if (gatewayResult.isRoot()) {
				task.setActive(false);
				LocalTransactionController.transactionDepth--;
				// Only a still-nested transaction runs the follow-up client command, whose result
				// becomes the return value; depth 2 drops to 1 and runs it, depth 1 drops to 0 and
				// does not.
				if (LocalTransactionController.transactionDepth > 0) {
					gatewayResult = CommandFactory.createClientCommand(getLocalContext()).execute();
				}
			} else {
				gatewayResult.setErrorCode(ErrorCode.TRANSACTION_COMMIT);
			}
		}
		return gatewayResult;
	}
}
