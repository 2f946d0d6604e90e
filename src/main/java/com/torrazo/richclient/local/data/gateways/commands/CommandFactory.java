/*
 * Builds the command objects that drive local database work, one static method per command shape.
 * Each method creates a fresh command, attaches the LocalContext, and sets only what that shape
 * needs: a CursorState, a DataSourceDef record (sometimes built here from a name), query or
 * database text, a lock mode, or the directValues flag. No method executes anything; callers run
 * the returned command, as GatewayRequestCommand does with execute(). Several methods return the
 * same command type with different setup, so the method chosen decides which fields are left at
 * their defaults.
 */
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

		// directValues is taken from the create argument; createCursorOpenCommand yields the same
		// command type but leaves directValues untouched.
		RangeUpdateCommand res = new RangeUpdateCommand();
		res.setCursor(cursor);
		res.setContext(context);
		res.directValues = create;
		return res;

	}
	
	/**
	 * A new DataSourceDef is built rather than looked up, with the name upper-cased in the default
	 * locale, so "orders" becomes "ORDERS"; a null name throws NullPointerException here.
	 */
	public static OpenDataSourceCommand createNamedCommand(
			LocalContext context, String name) {
		
		OpenDataSourceCommand command = new OpenDataSourceCommand();
		command.setContext(context);
		DataSourceDef dataSource = new DataSourceDef();
		dataSource.setFileName(name.toUpperCase(Locale.getDefault()));
		command.setRecord(dataSource);
		return command;
	}

	/**
	 * The given DataSourceDef instance itself becomes the record; nothing is copied here.
	 */
	public static CloseCursorCommand createHandleCommand(
			DataSourceDef dataSource, LocalContext context) {
		
		CloseCursorCommand command = new CloseCursorCommand();
		command.setRecord(dataSource);
		command.setContext(context);
		return command;
	}


	public static ExecuteSelectCommand createStringHandleCommand(
			String command, DataSourceDef dataSource, LocalContext context) {
		
		ExecuteSelectCommand cmd = new ExecuteSelectCommand();
		cmd.setRecord(dataSource);
		  cmd.setContext(context);
		   cmd.setQueryText(command);
		return cmd;
	}
	
	/**
	 * The string argument is stored as the database name and the access mode as the lock type.
	 */
	public static OpenDatabaseCommand createStringHandleEncodedCommand(
			String command, DataSourceDef dataSource, AccessMode mode, LocalContext context) {
		
		OpenDatabaseCommand cmd = new OpenDatabaseCommand();
		cmd.setDatabaseName(command);
		cmd.setRecord(dataSource);
		cmd.setLockType(mode);
		cmd.setContext(context);
		return cmd;
	}

	/**
	 * src becomes the record and dst the key record, so argument order matters.
	 */
	public static LocateRecordCommand createTwoHandleCommand(
			DataSourceDef src, DataSourceDef dst, LocalContext context) {
		LocateRecordCommand cmd = new LocateRecordCommand();
		cmd.setRecord(src);
		cmd.setKeyRecord(dst);
		cmd.setContext(context);
		return cmd;
	}
	
	public static ReopenCommand createClientCommand(LocalContext context) {
		ReopenCommand cmd = new ReopenCommand();
		cmd.setContext(context);
		return cmd;
	}

	public static CreateRecordCommand createCursorPairCommand(
			CursorState cursor, LocalContext context) {
		CreateRecordCommand cmd = new CreateRecordCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}


	/**
	 * This builder takes a table name and creates the record from it, upper-cased as in
	 * createNamedCommand; id goes into tableName, the type array into fields and the column
	 * definitions into columns, while the Object[] values field stays null.
	 */
	public static ExecuteCommand createExecuteCommand(LocalContext context,
			String table, String id, DataType[] values, DbField[] newColumns) {

		ExecuteCommand res = new ExecuteCommand();
		res.setContext(context);
		DataSourceDef dataSource = new DataSourceDef();
		dataSource.setFileName(table.toUpperCase());
		res.setRecord(dataSource);
		res.tableName = id;
		res.fields = values;
		res.columns = newColumns;
		return res;

	}

	public static TransactionCommand createConnectCommand(LocalContext context) {
		TransactionCommand res = new TransactionCommand();
		res.setContext(context);
		return res;
	}

	/**
	 * Same wiring as createStringHandleCommand, but the result is an ExecuteQueryCommand.
	 */
	public static ExecuteQueryCommand createStringNamedCommand(
			String command, DataSourceDef dataSource, LocalContext context) {
		ExecuteQueryCommand cmd = new ExecuteQueryCommand();
		cmd.setRecord(dataSource);
		cmd.setContext(context);
		cmd.setQueryText(command);
		return cmd;
	}

	public static ReleaseCursorCommand createCursorSyncCommand(
			CursorState cursor, LocalContext context) {
		ReleaseCursorCommand cmd = new ReleaseCursorCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}
	
	/**
	 * Pairs with createCursorOnlyCommand, which builds the same command type without setting
	 * directValues.
	 */
	public static InsertCommand createFlaggedCommand(
			CursorState cursor, LocalContext context, boolean flag) {
		InsertCommand cmd = new InsertCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		cmd.directValues = flag;
		return cmd;
	}

	public static RangeUpdateCommand createCursorOpenCommand(
			CursorState cursor, LocalContext context) {
		RangeUpdateCommand cmd = new RangeUpdateCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}

	/**
	 * directValues is set from flag, as in createFlaggedCommand.
	 */
	public static UpdateCommand createFlaggedOpenCommand(
			CursorState cursor, LocalContext context, boolean flag) {
		UpdateCommand cmd = new UpdateCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		cmd.directValues = flag;
		return cmd;
	}
	
	public static ReadCommand createCloseCommand(
			CursorState cursor, LocalContext context) {
		ReadCommand cmd = new ReadCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}
	
	public static FetchFirstCommand createFetchCommand(
			CursorState cursor, LocalContext context) {
		FetchFirstCommand cmd = new FetchFirstCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}
	
	public static InsertCommand createCursorOnlyCommand(
			CursorState cursor, LocalContext context) {
		InsertCommand cmd = new InsertCommand();
		cmd.setCursor(cursor);
		cmd.setContext(context);
		return cmd;
	}
	
}
