/*
 * Maps each incoming XmlCommand to the RemoteCommand subclass that handles it, checking in a fixed
 * order. An ExecOperCommand whose operation type is 9 becomes a DataViewSortCommand, even if it is
 * also a dataview command. Any other command that is not a dataview command becomes a plain
 * RemoteCommand, which queues it on its task. Dataview commands are dispatched on their dataview
 * type, and unlisted types fall back to a GatewayDataCommand that returns a GatewayError.
 */
package com.torrazo.richclient.remote;

import com.prirara.java.elemnts.SafeCast;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewOperationCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateCommand;
import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.local.data.commands.ClientNotifyCommand;

/**
 * Used for constructing the relevant remote command for each data command.
 * The commands themselves are then responsible for executing all the logic which is related to the request  
 *
 */
public class RemoteCommandFactory {
	public RemoteCommand createCommand(XmlCommand command) {
		RemoteCommand result;

		// This is built on every call but returned only from the default branch. Building it still
		// runs the RemoteCommand constructor, including the task lookup for task-identified
		// commands.
		GatewayDataCommand gatewayCommand = new GatewayDataCommand(command);

		// SafeCast is expected to give null for commands of another class, which is what the null
		// check below relies on.
		ExecOperCommand execOperCommand = SafeCast.cast(ExecOperCommand.class,
				command);
		if (execOperCommand != null && execOperCommand.getOperation() != null
				&& execOperCommand.getOperation().getType() == 9)
			result = new DataViewSortCommand(execOperCommand);
		else if (!(command instanceof DataviewCommand))
			result = new RemoteCommand(command);
		else {
			DataviewCommand dataviewCommand = (DataviewCommand) command;
			// Each case casts to a specific command class, so a dataview type that does not match
			// the command's concrete class throws ClassCastException.
			switch (dataviewCommand.getDataviewType()) {
			case SET_TRANSACTION_STATE:
				result = new ClientNotifyCommand((SetTransactionStateCommand) dataviewCommand);
				break;
			case ADD_USER_RANGE:
				result = new AddUserRangeCommand((com.torrazo.richclient.commands.ClientToServer.AddUserRangeCommand)command);
				break;
			case RESET_USER_RANGE:
				result = new ResetFlagsCommand(command);
				break;
			case ADD_USER_LOCATE:
				result = new AddUserLocateCommand((com.torrazo.richclient.commands.ClientToServer.AddUserLocateCommand)command);
				break;
			case RESET_USER_LOCATE:
				result = new ResetPagesCommand(command);
				break;
			case ADD_USER_SORT:
				result = new AddUserSortCommand((com.torrazo.richclient.commands.ClientToServer.AddUserSortCommand)command);
				break;
			case RESET_USER_SORT:
				result = new ResetRowsCommand(command);
				break;
			case DATAVIEW_TO_DATASOURCE:
				result = new DataViewToDataSourceCommand((DataviewOperationCommand)command);
				break;
			default:
				result = gatewayCommand;
			}
		}
		return result;
	}
}
