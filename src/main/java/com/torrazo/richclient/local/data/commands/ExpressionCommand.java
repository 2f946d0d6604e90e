/*
 * Runs a ComputeRecordCommand over the same command and contexts and keeps the filter it produces
 * as currentGateway. The inherited first-chunk fetch runs only when that filter is not null;
 * otherwise execute returns a GatewayError.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ScopeBase;

/**
 * Runs a compute command first and locates only when it found a location.
 */
public class ExpressionCommand extends FirstChunkCommand {

	Command parentCommand;

	public ExpressionCommand(Command command) {
		super(command);
		setUsesCurrent(false);
		parentCommand = command;
	}

	private void evaluate() {
		ComputeRecordCommand computeCommand = new ComputeRecordCommand(getOriginalCommand());
		computeCommand.setDataContext(getDataContext());
		computeCommand.setLocalContext(getLocalContext());
		ScopeBase execResult = computeCommand.execute();

		// The compute result goes to the error handler only when the current row is above zero; at
		// row 0, any compute error is dropped.
		int rowIndex = getViewSet().getView().getCurrentRow();
		if (rowIndex > 0)
		{
			getData().getErrorHandler().handleError(execResult);
		}

		// A null filter here makes execute skip the fetch.
		currentGateway = computeCommand.getFilter();
	}

	/**
	 * Executes the locate only when the compute found a location.
	 */
	@Override
	public ScopeBase execute() {
		ScopeBase finalResult = new GatewayError();

		evaluate();
		finalResult = currentGateway != null ? super.execute() : finalResult;

		return finalResult;
	}

	@Override
	public Command getOriginalCommand() {
		return parentCommand;
	}
}
