package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.AccessMode;
import com.torrazo.util.DataType;

import java.util.Locale;

/**
 * Provides commands for database operations.
 * 
 */
public class CommandFactory {

	/**
	 * Creates new instance of command for cursor updates.
	 */
	public static RangeUpdateCommand createCursorCommand(CursorState cursor,
			LocalContext context, boolean create) {

		RangeUpdateCommand res = new RangeUpdateCommand();
		res.setCursor(cursor);
		res.setLocalContext(context);
		res.setFlag(create);
		return res;

	}
	
	public static OpenDataSourceCommand createNamedCommand(
			LocalContext context, String name) {
		
		OpenDataSourceCommand command = new OpenDataSourceCommand();
		command.setLocalContext(context);
		DataSourceDef dataSource = new DataSourceDef();
		dataSource.setName(name.toUpperCase(Locale.getDefault()));
		command.setDataSourceDefinition(dataSource);
		return command;
	}

	public static CloseCursorCommand createHandleCommand(
			DataSourceDef dataSource, LocalContext context) {
		
		CloseCursorCommand command = new CloseCursorCommand();
		command.setDataSourceDefinition(dataSource);
		command.setLocalContext(context);
		return command;
	}


	public static ExecuteSelectCommand createStringHandleCommand(
			String command, DataSourceDef dataSource, LocalContext context) {
		
		ExecuteSelectCommand cmd = new ExecuteSelectCommand();
		cmd.setDataSourceDefinition(dataSource);
		  cmd.setLocalContext(context);
		   cmd.setCommandText(command);
		return cmd;
	}
	
	public static OpenDatabaseCommand createStringHandleEncodedCommand(
			String command, DataSourceDef dataSource, AccessMode mode, LocalContext context) {
		
		OpenDatabaseCommand cmd = new OpenDatabaseCommand();
		cmd.setCommandText(command);
		cmd.setDataSourceDefinition(dataSource);
		cmd.setAccessMode(mode);
		cmd.setLocalContext(context);
		return cmd;
	}

	public static LocateRecordCommand createTwoHandleCommand(
			DataSourceDef src, DataSourceDef dst, LocalContext context) {
		LocateRecordCommand cmd = new LocateRecordCommand();
		cmd.setDataSourceDefinition(src);
		cmd.setDestinationDataSourceDefinition(dst);
		cmd.setLocalContext(context);
		return cmd;
	}
	
	public static ReopenCommand createClientCommand(LocalContext context) {
		ReopenCommand cmd = new ReopenCommand();
		cmd.setLocalContext(context);
		return cmd;
	}

	public static CreateRecordCommand createCursorPairCommand(
			CursorState cursor, LocalContext context) {
		CreateRecordCommand cmd = new CreateRecordCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}


	public static ExecuteCommand createExecuteCommand(LocalContext context,
			String table, String id, DataType[] values, DbField[] newColumns) {

		ExecuteCommand res = new ExecuteCommand();
		res.setLocalContext(context);
		DataSourceDef dataSource = new DataSourceDef();
		dataSource.setName(table.toUpperCase());
		res.setDataSourceDefinition(dataSource);
		res.tableName = id;
		res.fields = values;
		res.columns = newColumns;
		return res;

	}

	public static TransactionCommand createConnectCommand(LocalContext context) {
		TransactionCommand res = new TransactionCommand();
		res.setLocalContext(context);
		return res;
	}

	public static StatementCommand createStatementCommand(
			String command, DataSourceDef dataSource, LocalContext context) {
		StatementCommand cmd = new StatementCommand();
		cmd.setDataSourceDefinition(dataSource);
		cmd.setLocalContext(context);
		cmd.setCommandText(command);
		return cmd;
	}

	public static ReleaseCursorCommand createCursorSyncCommand(
			CursorState cursor, LocalContext context) {
		ReleaseCursorCommand cmd = new ReleaseCursorCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}
	
	public static InsertCommand createFlaggedCommand(
			CursorState cursor, LocalContext context, boolean flag) {
		InsertCommand cmd = new InsertCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		cmd.setFlag(flag);
		return cmd;
	}

	public static RangeUpdateCommand createCursorOpenCommand(
			CursorState cursor, LocalContext context) {
		RangeUpdateCommand cmd = new RangeUpdateCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}

	public static UpdateCommand createFlaggedOpenCommand(
			CursorState cursor, LocalContext context, boolean flag) {
		UpdateCommand cmd = new UpdateCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		cmd.setFlag(flag);
		return cmd;
	}
	
	public static ReadCommand createCloseCommand(
			CursorState cursor, LocalContext context) {
		ReadCommand cmd = new ReadCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}
	
	public static FetchFirstCommand createFetchCommand(
			CursorState cursor, LocalContext context) {
		FetchFirstCommand cmd = new FetchFirstCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}
	
	public static InsertCommand createCursorOnlyCommand(
			CursorState cursor, LocalContext context) {
		InsertCommand cmd = new InsertCommand();
		cmd.setCursor(cursor);
		cmd.setLocalContext(context);
		return cmd;
	}
	
}
