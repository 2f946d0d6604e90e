/*
 * Turns an incoming client-to-server request into the local ClientCommand that carries it out, or
 * null when the request is not handled locally. createCommand tests the request type in a fixed
 * order: transaction, then dataview, event and exec-operation requests. Dataview requests go to a
 * switch on their dataview type, and event requests go to a switch on their field id. Every
 * created command gets the factory's LocalDataAccess as data context and the application's local
 * manager as local context, so setDataView must be called before createCommand.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortCommand;
import com.torrazo.richclient.commands.ClientToServer.CopyDataCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewOperationCommand;
import com.torrazo.richclient.commands.ClientToServer.DbDeleteCommand;
import com.torrazo.richclient.commands.ClientToServer.DbDisconnectCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.ObjectEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackCommand;
import com.torrazo.richclient.commands.ClientToServer.ScrollCommand;
import com.torrazo.richclient.commands.ClientToServer.SearchCommand;
import com.torrazo.richclient.commands.ClientToServer.SortTaskCommand;
import com.torrazo.richclient.commands.ClientToServer.SqlExecuteCommand;
import com.torrazo.richclient.commands.ClientToServer.SubformSortCommand;
import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.gateways.commands.GatewayRequestCommand;
import com.torrazo.util.AppLogger;

/***
 * Creates the local command that handles a given request.
 */
public class DataViewCommandFactory {

	/**
	 * Data access handed to each created command; also the source of the task data view that the
	 * record-based cases read.
	 */
	private LocalDataAccess	dataView;

	/**
	 * Unknown dataview types are logged with a dump and yield null, which createCommand returns
	 * without setting contexts. Each case casts the request to the subtype its command needs, so a
	 * request whose runtime class does not match throws ClassCastException.
	 */
	private ClientCommand createDataViewCommand(DataviewCommand dCmd) {
		ClientCommand result = null;
		switch (dCmd.getDataviewType()) {
		case RECOMPUTE_UNIT:
			// The record is taken from the task's client data view at index getCount(), so the
			// data view must be set before this call.
			result = new AssignRecordCommand((RecomputeUnitCommand)dCmd);
			((AssignRecordCommand)result).setRecord(((ClientDataView)getDataView().getTask().getDataView()).getRecord(((RecomputeUnitCommand)dCmd).getCount()));
			break;
		case DATAVIEW_TO_DATASOURCE:
			result = new DataViewUpdateCommand((DataviewOperationCommand)dCmd);
			break;
		case FETCH_ALL:
			result = new ForEachRecordCommand(dCmd);
			break;
		case INIT:
			result = new DataViewSelectCommand(dCmd);
			break;
		case INIT_DATA_CONTROL_VIEWS:
			result = new ListResultCommand(dCmd);
			break;
		case CLEAR:
			result = new ViewCleanupCommand(dCmd);
			break;
		case PREPARE:
			result = new ResultCommand(dCmd);
			break;
		case FIRST_CHUNK:
			result = new FirstChunkCommand(dCmd);
			break;
		case DB_DISCONNECT:
			result = new GatewayRequestCommand((DbDisconnectCommand)dCmd);
			break;
		case EXECUTE_LOCAL_UPDATES:
			result = new FetchRecordCommand(dCmd);
			break;
		case OPEN_TRANSACTION:
			result = new BeginTransactionCommand(dCmd);
			break;
		case CLOSE_TRANSACTION:
			result =  new TransactionEndCommand(dCmd);
			break;
		case ADD_USER_RANGE:
			result = new RangeFilterCommand((AddUserRangeCommand)dCmd);
			break;
		case RESET_USER_RANGE:
			result = new RefreshCommand(dCmd);
			break;
		case ADD_USER_LOCATE:
			result = new AddRecordCommand((AddUserLocateCommand)dCmd);
			break;
		case ADD_USER_SORT:
			result = new SortCommand((AddUserSortCommand)dCmd);
			break;
		case RESET_USER_LOCATE:
			result = new ClearCommand(dCmd);
			break;
		case RESET_USER_SORT:
			result = new ClearSortCommand(dCmd);
		    break;
		case DB_DELETE:
			result = new DbTableDeleteCommand((DbDeleteCommand)dCmd);
			break;
		case SQL_EXECUTE:
			result = new QueryCommand((SqlExecuteCommand)dCmd);
			break;
		default:
			AppLogger.getInstance().logErrorWithDump("in DataView.createDataViewCommand() unknown command: " + dCmd.getDataviewType());
			break;
		}
		return result;
	}
	
	/**
	 * Picks the command by the event's field id; ids not listed are logged and give null. The
	 * starting-record iterations map as 1013 base, 1014 on, 1015 after with skip, and 1016 after.
	 */
	private ClientCommand fetchChunkCommand(EventCommand event) {
		ClientCommand result = null;
		switch (event.getFieldId()) {
		case 268:
			result = new SortDataViewCommand((ScrollCommand)event);
			break;
		case 295:
			result = new LocateRecordCommand((SortTaskCommand)event);
			break;
		case 432:
			result = new RefreshRecordCommand((SubformSortCommand) event );
			break; 
		case 1020:
			// As in the recompute case, the key record comes from the task's data view, here
			// indexed by the event id.
			result = new SetCurrentRecordCommand((ObjectEventCommand)event);
			((SetCurrentRecordCommand)result).setKey(((ClientDataView)getDataView().getTask().getDataView()).getRecord(event.getEventId()));
			break;
		case 1013:
			result = new StartingRecordBaseCommand(event);
			break;
		case 1014:
			result = new OnStartingRecordCommand(event);
			break;
		case 1015:
			result = new AfterStartingRecordSkipCommand(event);
			break; 
		case 1016:
			result = new AfterStartingRecordCommand(event);
			break;
		case 122:
			result = new TextInputCommand((SearchCommand)event);
			break;
		case 31:
			result = new ImmediateFetchCommand(event);
			break;
			
		case 387:
			result = new TransactionAbortCommand((RollbackCommand)event);
			break;
		case 165:
			result = new ExpressionCommand(event);
			break;
		case 571:
			result = new DataViewToDataSource((CopyDataCommand)event);
			break;
		case 293:
			result = new ReloadRecordCommand(event);
			break;
		case 294:
			result = new EmptyCommand(event);
			break;
		default:
			AppLogger.getInstance().logErrorWithDump("in DataView.fetchChunkFromServer() unknown magicEvent: " + event.getFieldId() );
			break;
		}
		return result;
	}

	/***
	 * Creates the local command for the request and attaches the local and runtime contexts to it.
	 * @param command the request
	 * @return the command, or null if the request is not handled locally
	 */
   	public final ClientCommand createCommand(Command command) {
		ClientCommand result = null;
		// The first matching type test decides, so a request type that fits more than one branch
		// is handled by the earlier branch.
		if (command instanceof TransactionCommand) {
			result = new TransactionCommitCommand((TransactionCommand)command);
		} else if (command instanceof DataviewCommand) {
			result = createDataViewCommand((DataviewCommand)command);
		} else if (command instanceof EventCommand) { 
			result = fetchChunkCommand((EventCommand)command);
		} else if (command instanceof ExecOperCommand) {
                ExecOperCommand request = (ExecOperCommand)command;
			// Only exec-operation requests whose operation is present and of type 9 run locally;
			// any other one yields null.
			if (request.getOperation() != null && request.getOperation().getType() == 9)
				result = new ReadAccessCommand(request);
		}
		// Contexts are attached only when a command was created; a null result is returned as is.
		if (result != null) {
			result.setDataContext(getDataView());
			result.setLocalContext(ClientApp.getInstance().getLocalManager());
		}
		return result;
	}
	
	public final LocalDataAccess getDataView() {
		return dataView;
	}

	public final void setDataView(LocalDataAccess dataView) {
		this.dataView = dataView;
	}
}
