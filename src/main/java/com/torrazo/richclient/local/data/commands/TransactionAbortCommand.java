/*
 * Aborts the local transaction when LocalTransactionController.transactionDepth is positive, runs
 * a client command, then by rollback type registers task visitors that call back into
 * cancelTaskIfNeeded and unlockTask, which share the aborting flag and currentTask with execute. A
 * failed abort gateway gets TRANSACTION_ABORT.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.RollbackCommand;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.AbstractDataCommand;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gateways.commands.TransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.ScopeBase;

public class TransactionAbortCommand extends ClientCommand {

	private RollbackCommand command;
	private Task currentTask;
	private boolean aborting;


	public TransactionAbortCommand(RollbackCommand command) {
		super(command);
		setCommand(command);
	}

	private GatewayError buildAbortGateway() {
		// The abort gateway runs with the command's LocalContext.
		AbstractDataCommand dataCommand = new TransactionCommand(TransactionFlag.ABORT);
		dataCommand.setContext(getLocalContext());
		return dataCommand.execute();
	}
	
	public RollbackCommand getCommand()
	{
		return command;
	}
	
	public void setCommand(RollbackCommand command)
	{
		this.command = command;
	}

	/**
	 * Acts only on a task that is not terminated, locked or running and is not the helper: it is
	 * cancelled, and when helper is null or its ancestor, auto-commit is set true only for a
	 * reversible task whose kind is not 'D'. Exceptions are printed and not rethrown.
	 */
	void cancelTaskIfNeeded(Task task, Object helper) {
		try {
			if (!task.isTerminated() && !task.isLocked() && !task.isRunning()) {
				if (task != (Task)helper) {
					task.setCancelled(true);
					if (helper == null || task.isDescendantOf((Task)helper)) {
						boolean autocommit = (task.getKind() != 'D' && task.isReversible());
						ClientApp.getInstance().getSettings().setAutoCommit(autocommit);
						// remember that the auto-commit setting was changed
						setAborting(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAborting(boolean value) {
		aborting = value;
	}

	@Override
	public ScopeBase execute() {
		GatewayError gatewayResult = new GatewayError();
		if (LocalTransactionController.transactionDepth > 0) {
			gatewayResult = buildAbortGateway();
			if (gatewayResult.isRoot()) {
				
				
				if (getDataContext().getTransaction() != null) {
					// currentTask is kept for the later release and as the helper of the cancel
					// visitors; it stays null without a transaction.
					currentTask = getDataContext().getTransaction().getTask();
					currentTask.unlock();
				}
				
                // The client command's result replaces the successful abort result as the returned
                // value.
                gatewayResult = CommandFactory.createClientCommand(getLocalContext()).execute();
                
				switch (getCommand().getRollbackType()) {
				case ROLLBACK:
					// Auto-commit is captured and aborting cleared before the visitors are added,
					// so a change made by cancelTaskIfNeeded sets aborting and the captured value
					// is put back below.
					boolean autoCommit = ClientApp.getInstance().getSettings().isAutoCommit();
					setAborting(false);
					
					// ROLLBACK visitors get a null helper, so every eligible task can have
					// auto-commit adjusted.
					TaskManager.getInstance().addHandler(new TransactionRollbackHandler(this), null);
					TaskManager.getInstance().addHandler(new TransactionRollbackCheckHandler(this), null);
					
					if (currentTask!=null) {
						getCurrentTask().release();
					}
					if (isAborting()) {
						ClientApp.getInstance().getSettings().setAutoCommit(autoCommit);
					}
					break;
				case CANCEL:
					TaskManager.getInstance().addHandler(new TransactionCancelHandler(this), currentTask);
					TaskManager.getInstance().addHandler(new TransactionCancelCheckHandler(this), currentTask);
					break;
				default:
					break;
				}
			} else {
				gatewayResult.setErrorCode(ErrorCode.TRANSACTION_ABORT);
			}
		}
		return gatewayResult;
	}

	/**
	 * Unlocks the task only when it is not locked or running and is not the helper; exceptions are
	 * printed and not rethrown.
	 */
	void unlockTask(Task current, Object helper) {
		try {
			if (!current.isLocked() && !current.isRunning() && current != (Task) helper) {
				current.unlock();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Task getCurrentTask() {
		return currentTask;
	}

	public boolean isAborting() {
		return aborting;
	}
}
