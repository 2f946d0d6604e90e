/*
 * Runs the gateway operations over SQLite files opened through SQLiteGateway. Files are kept by
 * path, each open table is mapped to its descriptor and its file, and each record set gets a
 * GatewayCursor, the file it works on and one reusable prepared SELECT. A cursor's SELECT has the
 * rowid first, a WHERE built from its ranges and start position, and an ORDER BY built from its
 * key that ends with the rowid; rows are read one at a time, and the rowid of the current row
 * becomes the record set's position in ASCII. Inserts, updates and deletes prepare a one-off
 * statement addressed by rowid and free its slot afterwards. Transactions run the same SQL on
 * every open file, and SQLite result codes are mapped to gateway errors with a fallback chosen for
 * each call.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayOperations;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyMode;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.SegmentFlag;
import com.torrazo.richclient.local.data.gatewaytypes.data.SizedValue;
import com.torrazo.util.AccessMode;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;
import com.torrazo.util.RepairMode;
import com.torrazo.util.ShareMode;
import com.torrazo.util.SortOrder;
import com.torrazo.util.StringFormat;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * The SQLite gateway: keeps the local data of the client in SQLite database files.
 * It opens the files, creates a table and its indexes from the data source definition when the
 * table is absent, and runs the cursors of the data views (ranges, sort, position), the inserts,
 * updates and deletes and the transactions. The calls to the database go through SQLiteGateway.
 */
public class GatewayState extends GatewayBase implements GatewayOperations {

	/**
	 * Encoding used to turn text into blob bytes and blob bytes back into text.
	 */
	private static final Charset	UTF8		= Charset.forName("UTF-8");
	/**
	 * SQLite's code for a step that has finished; tableExists and fetchRow give it when there is
	 * no row, which callers tell apart from 0 (a row, or success) and from real errors.
	 */
	private static final int		NO_ROW		= ResultCode.Done.getCode();
	/**
	 * The first column of every cursor SELECT and the last term of every ORDER BY, which gives
	 * each row a unique position.
	 */
	private static final String		ROWID		= "rowid";

	/**
	 * Freed slots are set to null rather than removed, so the statementId index held by each
	 * FetchRequest stays valid; newStatement fills the first null slot.
	 */
	public List<StatementHolder>					statements;		// indexed by FetchRequest.statementId
	public boolean									libsLoaded;		// true: the libraries are still to be loaded
	/**
	 * The last SQL built; toErrorCode logs it when a call fails.
	 */
	public String									currentSql;
	/**
	 * fillErrorDetails reports lastErrorCode and errorMessage, and toErrorCode logs errorMessage.
	 */
	public int										errorCode, lastErrorCode;
	public String									errorMessage;
	/**
	 * A table is open while its definition is a key here; the descriptor holds its SQL table name
	 * and the access, share and repair modes it was opened with.
	 */
	public Hashtable<DataSourceDef, FieldDescriptor>	descriptors;	// the open tables
	public Hashtable<RecordSet, GatewayCursor>		cursors;		// the cursors of the record sets
	public SQLiteGateway							gateway;

	/**
	 * A file gets an entry only after it opened successfully; openDataSource removes the entry
	 * once no open table uses the file.
	 */
	private Hashtable<String, DatabaseHandle>		databases;		// open database files, by path
	private Hashtable<DataSourceDef, DatabaseHandle>	tableDatabases;	// the file of each open table
	/**
	 * The file each record set's cursor reads and changes: the file of its table when that table
	 * is open, else the file of the gateway field passed to createCursor.
	 */
	private Hashtable<RecordSet, DatabaseHandle>	cursorDatabases;
	/**
	 * One FetchRequest per record set, created when the cursor first opens and reused after that;
	 * releaseCursor frees its statement slot.
	 */
	private Hashtable<RecordSet, FetchRequest>		selects;		// the SELECT of each cursor
	/**
	 * True between a successful BEGIN and the matching COMMIT or ROLLBACK; openFile reads it to
	 * start a transaction on files opened in the meantime.
	 */
	private boolean									inTransaction;

	public GatewayState() {
		statements = new ArrayList<StatementHolder>();
		libsLoaded = true;
		currentSql = "";
		errorMessage = "";
		descriptors = new Hashtable<DataSourceDef, FieldDescriptor>();
		cursors = new Hashtable<RecordSet, GatewayCursor>();
		databases = new Hashtable<String, DatabaseHandle>();
		tableDatabases = new Hashtable<DataSourceDef, DatabaseHandle>();
		cursorDatabases = new Hashtable<RecordSet, DatabaseHandle>();
		selects = new Hashtable<RecordSet, FetchRequest>();
		gateway = new SQLiteGateway(this);
	}

	// Maps the file name of a data source to the name of its table: the last part of a path
	public void resolveTableName(String fileName, Holder mapName) {
		// A null name becomes empty. For example, " C:\data\items.db " is trimmed, and the last
		// separator of either kind leaves "items.db".
		String name = fileName == null ? "" : fileName.trim();
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		// The result goes out through the holder; the method returns nothing.
		mapName.value = name;
	}

	// The definition that a cursor on the table works with (the one the table was opened with)
	public DataSourceDef getDataBlock(DataSourceDef table) {
		// For a null definition, or one whose table is not open, the given definition itself is
		// returned.
		FieldDescriptor descriptor = table == null ? null : descriptors.get(table);
		return descriptor != null ? descriptor.defaultValue : table;
	}

	/* ---------------------------------------------------------------- databases and tables */

	@Override
	public ErrorCode openDatabase(DataSourceDef source, GatewayField field, String fullPath, AccessMode accessMode,
			ShareMode shareMode, RepairMode repairMode, List indexes) {
		AppLogger.getInstance().logDevelopment("GatewayState.openDatabase(): >>>>> %1$s", fullPath);
		// The file comes from the gateway field, not from fullPath; fullPath only names the table.
		DatabaseHandle db = openFile(field);
		// openFile returns a handle even when the open fails; a null database marks the failure,
		// and the handle's errorCode says why.
		if (db.database == null) {
			return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
		}

		// A nonempty fullPath gives the table name as its last path part; otherwise the name comes
		// from an open descriptor or from the definition's name.
		String tableName = tableNameOf(source, fullPath);
		int retCode = gateway.tableExists(db, tableName);
		// An absent table is created, with its indexes, from the definition; any other failure of
		// the check is an open error.
		if (retCode == NO_ROW) {
			retCode = createTable(db, source, tableName);
			if (retCode != 0) {
				return toErrorCode(retCode, ErrorCode.BAD_CREATE);
			}
		} else if (retCode != 0) {
			return toErrorCode(retCode, ErrorCode.BAD_OPEN);
		}

		// The descriptor's general fields are reused: dataType, precision and format hold the
		// access, share and repair modes, and defaultValue holds the definition that getDataBlock
		// returns.
		FieldDescriptor descriptor = new FieldDescriptor();
		descriptor.name = source.getName();
		descriptor.sqlName = tableName;
		descriptor.dataType = accessMode;
		descriptor.precision = shareMode;
		descriptor.format = repairMode;
		descriptor.defaultValue = source;
		descriptors.put(source, descriptor);
		// Recording the file against the table is what makes openDataSource refuse to close that
		// file, and it is the file createCursor prefers.
		tableDatabases.put(source, db);
		// ErrorCode.ANY is the success value throughout this class.
		return ErrorCode.ANY;
	}

	/**
	 * Forgets an open table by dropping only its bookkeeping; its file stays open in databases for
	 * other tables and cursors.
	 */
	@Override
	public ErrorCode closeDataSource(DataSourceDef source) {
		descriptors.remove(source);
		tableDatabases.remove(source);
		return ErrorCode.ANY;
	}

	// Disconnects the database file at the path; refused while one of its tables is open
	@Override
	public ErrorCode openDataSource(String query, Holder updateCount) {
		// The query is used as a file path, the key openFile stored; an unknown path counts as
		// already done.
		DatabaseHandle db = query == null ? null : databases.get(query);
		if (db == null) {
			return ErrorCode.ANY;
		}
		// The first open table found on the file is reported by name through updateCount, and the
		// file stays open.
		for (DataSourceDef table : tableDatabases.keySet()) {
			if (tableDatabases.get(table) == db) {
				updateCount.value = table.getName();
				return ErrorCode.DATASOURCE_OPEN;
			}
		}
		// A handle whose database is null needs no close and is only forgotten.
		if (db.database != null) {
			int retCode = gateway.closeDatabase(db);
			if (retCode != 0) {
				return toErrorCode(retCode, ErrorCode.BAD_CLOSE);
			}
		}
		// Reached only after a successful close, so a failed close leaves the handle in place for
		// another try.
		databases.remove(query);
		return ErrorCode.ANY;
	}

	// True (ANY) when the table exists
	@Override
	public ErrorCode executeQuery(DataSourceDef source, GatewayField field, String fullPath) {
		DatabaseHandle db = openFile(field);
		if (db.database == null) {
			return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
		}
		int retCode = gateway.tableExists(db, tableNameOf(source, fullPath));
		// A missing table gives FILE_NOT_EXIST; 0 maps to ANY, and any other code maps to its
		// error with BAD_OPEN as the fallback.
		if (retCode == NO_ROW) {
			return ErrorCode.FILE_NOT_EXIST;
		}
		return toErrorCode(retCode, ErrorCode.BAD_OPEN);
	}

	// Drops the table
	@Override
	public ErrorCode executeSelect(DataSourceDef source, GatewayField field, String fullPath) {
		DatabaseHandle db = openFile(field);
		if (db.database == null) {
			return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
		}
		String tableName = tableNameOf(source, fullPath);
		int retCode = gateway.tableExists(db, tableName);
		if (retCode == NO_ROW) {
			return ErrorCode.FILE_NOT_EXIST;
		}
		// Here retCode is nonzero only when the check itself failed; that code is then mapped with
		// CANNOT_REMOVE as the fallback.
		if (retCode == 0) {
			retCode = gateway.dropObject(db, quote(tableName), DropObjectType.SQL3_DROP_TABLE);
		}
		return toErrorCode(retCode, ErrorCode.CANNOT_REMOVE);
	}

	// Renames the table of the source to the table of the destination
	@Override
	public ErrorCode locate(DataSourceDef source, DataSourceDef dataSourceDef, GatewayField index) {
		DatabaseHandle db = openFile(index);
		if (db.database == null) {
			return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
		}
		// Both names come from the definitions (an open descriptor's SQL name first), never from a
		// path.
		String from = tableNameOf(source, null);
		String to = tableNameOf(dataSourceDef, null);
		// Any nonzero result, NO_ROW or an error, is treated as a missing source table.
		if (gateway.tableExists(db, from) != 0) {
			return ErrorCode.FILE_NOT_EXIST;
		}
		// An existing destination is refused, not overwritten.
		if (gateway.tableExists(db, to) == 0) {
			return ErrorCode.TARGET_FILE_EXIST;
		}
		currentSql = String.format("ALTER TABLE %1$s RENAME TO %2$s", quote(from), quote(to));
		return toErrorCode(gateway.executeSql(currentSql, db), ErrorCode.CANNOT_RENAME);
	}

	// Runs an SQL statement on the database and returns the columns of its first row in the
	// formats of the columns
	@Override
	public ErrorCode execute(GatewayField field, String query, DataType[] dataTypes, Holder holder, DbField[] statistics) {
		// Set first, so the caller gets an empty array on every failure path.
		holder.value = new Object[0]; // no values unless a row is read, as SQLiteGateway.executeQuery gives them
		DatabaseHandle db = openFile(field);
		if (db.database == null) {
			return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
		}
		currentSql = query;
		Holder result = new Holder(null);
		int retCode = gateway.executeQuery(query, db, true, result);
		if (retCode != 0) {
			return toErrorCode(retCode, ErrorCode.EXEC_SQL);
		}
		Object[] row = (Object[]) result.value;
		// With statistics there is one slot per described column, filled only as far as the row
		// reaches; for example, 3 statistics and a 2-column row leave values[2] null. Without
		// statistics the row's values pass through unconverted.
		Object[] values = new Object[statistics == null ? row.length : statistics.length];
		for (int i = 0; i < values.length && i < row.length; i++) {
			values[i] = (statistics == null) ? row[i] : fromSqlValue(statistics[i], row[i]);
		}
		holder.value = values;
		return ErrorCode.ANY;
	}

	// The details of the last error: its SQLite code and its message
	@Override
	public ErrorCode fillErrorDetails(GatewayField field, boolean statistics, Holder holder1, Holder holder2) {
		// Only the stored code and message are reported, whatever the arguments.
		holder1.value = lastErrorCode;
		holder2.value = errorMessage == null ? "" : errorMessage;
		return ErrorCode.ANY;
	}

	/**
	 * Maps the runtime's transaction flag to BEGIN, COMMIT or ROLLBACK; any other flag is reported
	 * as not supported.
	 */
	@Override
	public ErrorCode transaction(int code) {
		TransactionFlag flag = TransactionFlag.fromCode(code);
		String sql;
		// Read and write opens both issue BEGIN; a BEGIN while a transaction is already open is
		// ignored rather than nested.
		if (flag == TransactionFlag.OPEN_READ || flag == TransactionFlag.OPEN_WRITE) {
			if (inTransaction) {
				return ErrorCode.ANY;
			}
			sql = "BEGIN";
		} else if (flag == TransactionFlag.COMMIT || flag == TransactionFlag.ABORT) {
			if (!inTransaction) {
				return ErrorCode.ANY;
			}
			sql = flag == TransactionFlag.COMMIT ? "COMMIT" : "ROLLBACK";
		} else {
			return ErrorCode.NOT_SUPPORTED_FUNCTION;
		}

		currentSql = sql;
		// Every open file gets the same statement. The first failure ends the loop and returns its
		// mapped error, with a fallback that depends on the flag.
		for (DatabaseHandle db : databases.values()) {
			if (db.database != null) {
				int retCode = gateway.executeSql(sql, db);
				if (retCode != 0) {
					return toErrorCode(retCode, flag == TransactionFlag.COMMIT ? ErrorCode.TRANSACTION_COMMIT
							: flag == TransactionFlag.ABORT ? ErrorCode.TRANSACTION_ABORT : ErrorCode.TRANSACTION_OPEN);
				}
			}
		}
		// Reached only when every file accepted the statement: BEGIN sets the flag, and COMMIT and
		// ROLLBACK clear it.
		inTransaction = (sql.equals("BEGIN"));
		return ErrorCode.ANY;
	}

	/* ---------------------------------------------------------------- cursors */

	@Override
	public ErrorCode createCursor(RecordSet recordSet, GatewayField field) {
		// The request's key is the table definition; the file of the open table is used, else the
		// field's file is opened.
		DataSourceDef table = recordSet.getRequest().key;
		DatabaseHandle db = tableDatabases.get(table);
		if (db == null) {
			db = openFile(field);
			if (db.database == null) {
				return toErrorCode(db.errorCode, ErrorCode.BAD_OPEN);
			}
		}
		GatewayCursor cursor = new GatewayCursor();
		cursor.initCursor(recordSet, this);
		// The table name is stored already quoted, ready to paste into SQL.
		cursor.tableName = quote(tableNameOf(table, null));
		// The rowid is column 0 of every row, so in readRow binding i+1 is the record set's column
		// i; for example, columns A and B give rowid, "A", "B".
		cursor.columnList = ROWID;
		for (Object column : recordSet.getRequest().getColumns()) {
			cursor.columnList += ", " + quote(columnName((DbField) column));
		}
		// The SELECT is run only later, by applyRanges or fetchFirst.
		cursor.isOpen = false;
		cursors.put(recordSet, cursor);
		cursorDatabases.put(recordSet, db);
		return ErrorCode.ANY;
	}

	// Opens the cursor on the ranges of the record set (its pending items)
	@Override
	public ErrorCode applyRanges(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		// Each range adds up to two conditions, joined by AND, each with one bound parameter.
		BindingSet args = new BindingSet(this);
		StringBuilder where = new StringBuilder();
		List columns = recordSet.getRequest().getColumns();
		for (Object item : recordSet.getPendingItems()) {
			ValueRange range = (ValueRange) item;
			// getFieldIndex indexes the request's column list, the same list that names the
			// SELECT's columns.
			DbField field = (DbField) columns.get(range.getFieldIndex());
			addBound(where, args, field, range.getFrom(), ">=");
			addBound(where, args, field, range.getTo(), "<=");
		}
		// The ranges are kept on the cursor, so later reopens by fetchFirst and fetchNext still
		// apply them.
		cursor.whereClause = where.toString();
		cursor.rangeStart = args;
		// The order is rebuilt here, so a changed sort order or direction takes effect when the
		// ranges are applied.
		cursor.orderBy = orderOf(recordSet);
		// A null position means the rows start at the request's lower bound, if it has one.
		return openSelect(recordSet, cursor, null);
	}

	// Reads the next row of the cursor, opening it (with its ranges, from its start position) when
	// it is not open
	@Override
	public ErrorCode fetchFirst(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		// An open cursor just reads on; a closed one is reopened from the lower bound, so after
		// read() the next fetch starts again from that position.
		if (!cursor.isOpen) {
			if (cursor.orderBy == null) {
				cursor.orderBy = orderOf(recordSet);
			}
			ErrorCode error = openSelect(recordSet, cursor, null);
			if (error != ErrorCode.ANY) {
				return error;
			}
		}
		// At the end of the rows the cursor is marked EOF and NO_RECORD is returned, while the
		// SELECT stays open.
		return readRow(recordSet, cursor);
	}

	// Reads the row at the position the request names (a record read again), else the next row
	@Override
	public ErrorCode fetchNext(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		// A position in the upper bound asks for a single row by rowid; with no position this
		// behaves as fetchFirst.
		String position = positionValue(recordSet.getRequest().getUpperBound());
		if (position == null) {
			return fetchFirst(recordSet);
		}
		if (cursor.orderBy == null) {
			cursor.orderBy = orderOf(recordSet);
		}
		// The SELECT is limited to rowid = position, read once and closed again, so the cursor is
		// left closed afterwards.
		ErrorCode error = openSelect(recordSet, cursor, position);
		if (error == ErrorCode.ANY) {
			error = readRow(recordSet, cursor);
			closeSelect(recordSet, cursor);
		}
		// A row that is gone is reported as LOST_RECORD rather than as the end of the data.
		return error == ErrorCode.NO_RECORD ? ErrorCode.LOST_RECORD : error;
	}

	/**
	 * Steps the cursor's SELECT by one row and copies that row into the record set's current
	 * values; the cursor must have been opened first, since that creates the FetchRequest.
	 */
	private ErrorCode readRow(RecordSet recordSet, GatewayCursor cursor) {
		FetchRequest request = selects.get(recordSet);
		int retCode = gateway.fetchRow(request, request.bindings);
		// The end of the rows gives NO_RECORD; other codes become errors with LOST_RECORD as the
		// fallback.
		if (retCode == NO_ROW) {
			cursor.isEof = true;
			return ErrorCode.NO_RECORD;
		}
		if (retCode != 0) {
			return toErrorCode(retCode, ErrorCode.LOST_RECORD);
		}

		// column 0 is the rowid: the position of the cursor
		cursor.current = request.bindings;
		// The rowid becomes both lastKey and the request's upper bound; for example, rowid 42 is
		// stored as the ASCII bytes of "42", which update, delete and fetchNext read back.
		cursor.lastKey = String.valueOf(request.bindings.columns.get(0).lowValue);
		recordSet.getRequest().setUpperBound(positionOf(cursor.lastKey));
		FieldValueList values = recordSet.getCurrentValues();
		List columns = recordSet.getRequest().getColumns();
		// Binding i+1 feeds value i, skipping the rowid; ordinal 1 marks a NULL column, which sets
		// the null flag and a null value.
		for (int i = 0; i < columns.size(); i++) {
			RowIdDescriptor column = request.bindings.columns.get(i + 1);
			boolean isNull = column.ordinal == 1;
			values.setNullAt(i, isNull);
			values.setValueAt(i, isNull ? null : fromSqlValue((DbField) columns.get(i), column.lowValue));
		}
		return ErrorCode.ANY;
	}

	// Closes the SELECT of the cursor; the cursor keeps its position
	@Override
	public ErrorCode read(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		// Only the SELECT is closed; lastKey and the upper bound keep the position for an update,
		// a delete or a refetch.
		if (cursor != null && cursor.isOpen) {
			closeSelect(recordSet, cursor);
		}
		return ErrorCode.ANY;
	}

	/**
	 * Closes the cursor's SELECT if it is open, then frees its statement slot and removes the
	 * record set from every map.
	 */
	@Override
	public ErrorCode releaseCursor(RecordSet recordSet) {
		// The cursor is removed first, so a second release only clears cursorDatabases again.
		GatewayCursor cursor = cursors.remove(recordSet);
		if (cursor != null) {
			if (cursor.isOpen) {
				closeSelect(recordSet, cursor);
			}
			FetchRequest request = selects.remove(recordSet);
			if (request != null) {
				// The slot is nulled, not removed, so the indexes held by other FetchRequests stay
				// valid and newStatement can reuse the slot.
				statements.set(request.statementId, null);
			}
		}
		cursorDatabases.remove(recordSet);
		return ErrorCode.ANY;
	}

	/* ---------------------------------------------------------------- changes */

	@Override
	public ErrorCode insert(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		DatabaseHandle db = cursorDatabases.get(recordSet);
		List columns = recordSet.getRequest().getColumns();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		BindingSet args = new BindingSet(this);
		// Every column of the request is written, and a null flag gives a null parameter; for
		// example, columns A and B give INSERT INTO t ("A", "B") VALUES (?, ?).
		for (int i = 0; i < columns.size(); i++) {
			DbField field = (DbField) columns.get(i);
			names.append(i == 0 ? "" : ", ").append(quote(columnName(field)));
			marks.append(i == 0 ? "?" : ", ?");
			args.add(parameterOf(field, recordSet.getCurrentValues().isNullAt(i) ? null
					: recordSet.getCurrentValues().getValueAt(i)));
		}
		currentSql = String.format("INSERT INTO %1$s (%2$s) VALUES (%3$s)", cursor.tableName, names, marks);

		// Each insert prepares its own statement in a free slot, which is reset and freed below
		// whether the insert succeeded or not.
		StatementHolder statement = newStatement(currentSql, cursor.tableName);
		Holder updateCount = new Holder(0);
		int retCode = gateway.prepareStatement(db, statement, null);
		if (retCode == 0) {
			retCode = gateway.executeInsert(args, statement, db, updateCount, false);
		}
		gateway.resetStatement(statement);
		statements.set(statements.indexOf(statement), null);
		if (retCode != 0) {
			return toErrorCode(retCode, ErrorCode.INSERT_FAIL);
		}
		// The new row's rowid becomes the cursor's position, so an update right after the insert
		// addresses that row.
		cursor.lastKey = String.valueOf(gateway.lastInsertRowId(db));
		recordSet.getRequest().setUpperBound(positionOf(cursor.lastKey));
		return ErrorCode.ANY;
	}

	// Updates the row that the cursor stands on with the values of the record set
	@Override
	public ErrorCode update(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		// The row comes from the request's upper bound first, then from lastKey; with neither
		// there is no row to change.
		String rowId = rowIdOf(recordSet, cursor);
		if (rowId == null) {
			return ErrorCode.NO_RECORD;
		}
		List columns = recordSet.getRequest().getColumns();
		StringBuilder sets = new StringBuilder();
		BindingSet args = new BindingSet(this);
		for (int i = 0; i < columns.size(); i++) {
			DbField field = (DbField) columns.get(i);
			sets.append(i == 0 ? "" : ", ").append(quote(columnName(field))).append(" = ?");
			args.add(parameterOf(field, recordSet.getCurrentValues().isNullAt(i) ? null
					: recordSet.getCurrentValues().getValueAt(i)));
		}
		// The rowid parameter is added last to match the final ? of the WHERE.
		args.add(rowIdParameter(rowId));
		currentSql = String.format("UPDATE %1$s SET %2$s WHERE rowid = ?", cursor.tableName, sets);
		return executeChange(recordSet, cursor, args, ErrorCode.UPDATE_FAIL);
	}

	// Deletes the row that the cursor stands on
	@Override
	public ErrorCode delete(RecordSet recordSet) {
		GatewayCursor cursor = cursors.get(recordSet);
		if (cursor == null) {
			return ErrorCode.NO_DEF;
		}
		String rowId = rowIdOf(recordSet, cursor);
		if (rowId == null) {
			return ErrorCode.NO_RECORD;
		}
		BindingSet args = new BindingSet(this);
		args.add(rowIdParameter(rowId));
		currentSql = String.format("DELETE FROM %1$s WHERE rowid = ?", cursor.tableName);
		ErrorCode error = executeChange(recordSet, cursor, args, ErrorCode.DELETE_FAIL);
		if (error == ErrorCode.ANY) {
			// Once the row is deleted, lastKey is cleared so the row is not addressed again
			// through it.
			cursor.lastKey = null;
		}
		return error;
	}

	/* ---------------------------------------------------------------- helpers */

	private ErrorCode executeChange(RecordSet recordSet, GatewayCursor cursor, BindingSet args, ErrorCode failure) {
		// The same prepare, run, reset and free-slot steps as insert, but through
		// executeWithParams and without reading back a rowid.
		DatabaseHandle db = cursorDatabases.get(recordSet);
		StatementHolder statement = newStatement(currentSql, cursor.tableName);
		Holder updateCount = new Holder(0);
		int retCode = gateway.prepareStatement(db, statement, null);
		if (retCode == 0) {
			retCode = gateway.executeWithParams(args, statement, db, updateCount, false);
		}
		gateway.resetStatement(statement);
		statements.set(statements.indexOf(statement), null);
		return toErrorCode(retCode, failure);
	}

	// Opens the database file of the gateway field (its title is the path, its description the
	// password), or returns the one already open
	private DatabaseHandle openFile(GatewayField field) {
		// The path is also the key in databases; a null description is replaced by an empty string
		// before the open.
		String path = field.getTitle();
		DatabaseHandle db = databases.get(path);
		// A handle that is known but no longer holds a database is replaced by a new one.
		if (db == null || db.database == null) {
			db = new DatabaseHandle(path, field.getDescription() == null ? "" : field.getDescription());
			// A failed open is not stored, so the next call tries again; the caller sees the
			// failure through the returned handle's null database.
			if (gateway.openDatabase(db) == 0) {
				databases.put(path, db);
				// A file opened while a transaction runs joins it, so the later COMMIT or ROLLBACK
				// covers this file too.
				if (inTransaction) {
					gateway.executeSql("BEGIN", db);
				}
			}
		}
		return db;
	}

	/**
	 * An explicit name wins; otherwise an open table's stored SQL name is returned as it is, and
	 * only the definition's own name goes through resolveTableName.
	 */
	private String tableNameOf(DataSourceDef source, String name) {
		String tableName = name;
		if (StringUtils.isNullOrEmpty(tableName) && source != null) {
			FieldDescriptor descriptor = descriptors.get(source);
			if (descriptor != null) {
				return descriptor.sqlName;
			}
			tableName = source.getName();
		}
		Holder mapName = new Holder(null);
		resolveTableName(tableName, mapName);
		return (String) mapName.value;
	}

	// CREATE TABLE and CREATE INDEX for each of its keys
	private int createTable(DatabaseHandle db, DataSourceDef source, String tableName) {
		// Each field becomes a quoted column with the SQL type of its storage, plus NOT NULL when
		// the field is not nullable; for example, a nullable text field NAME of size 20 gives
		// "NAME" VARCHAR(20).
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(tableName)).append(" (");
		for (int i = 0; i < source.fields.size(); i++) {
			DbField field = source.fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(quote(columnName(field))).append(' ').append(sqlTypeOf(field));
			if (!field.isNullable()) {
				sql.append(" NOT NULL");
			}
		}
		sql.append(')');
		currentSql = sql.toString();
		int retCode = gateway.executeSql(currentSql, db);

		// Index creation stops at the first failure, whose code is returned; the table created
		// before it remains.
		for (int k = 0; retCode == 0 && k < source.keys.size(); k++) {
			KeyDef key = source.keys.get(k);
			// Keys with no segments and virtual keys get no index.
			if (key.segments.isEmpty() || key.hasFlag(KeyMode.KEY_TYPE_VIRTUAL)) {
				continue;
			}
			// An unnamed key is named after the table and its 1-based position; for example, the
			// third key of ITEMS gives ITEMS_KEY3.
			String indexName = StringUtils.isNullOrEmpty(key.getName()) ? tableName + "_KEY" + (k + 1) : key.getName();
			// an index of the name left on a table renamed aside (a table being converted) gives way
			gateway.dropObject(db, "IF EXISTS " + quote(indexName), DropObjectType.SQL3_DROP_INDEX);
			sql = new StringBuilder("CREATE ");
			// A unique key gives a UNIQUE index, so inserting a duplicate fails with a constraint
			// error, which toErrorCode maps to DUPLICATE_KEY.
			if (key.hasFlag(KeyMode.UNIQUE_KEY_MODE_MASK)) {
				sql.append("UNIQUE ");
			}
			sql.append("INDEX ").append(quote(indexName)).append(" ON ").append(quote(tableName)).append(" (");
			for (int s = 0; s < key.segments.size(); s++) {
				KeySegment segment = key.segments.get(s);
				sql.append(s == 0 ? "" : ", ").append(quote(columnName(segment.getField())));
				// Each segment keeps its own direction in the index.
				sql.append(segment.hasFlag(SegmentFlag.SEG_DIR_DESCENDING_MASK) ? " DESC" : " ASC");
			}
			sql.append(')');
			currentSql = sql.toString();
			retCode = gateway.executeSql(currentSql, db);
		}
		return retCode;
	}

	// ORDER BY the segments of the cursor's key, reversed for a descending or reversed cursor; the
	// rowid keeps the order of equal keys
	private String orderOf(RecordSet recordSet) {
		// XOR lets a descending sort and a reversed direction cancel each other; for example,
		// DESCENDING with DIR_REVERSED reads ascending.
		boolean reversed = (recordSet.getRequest().sortOrder == SortOrder.DESCENDING)
				^ recordSet.getRequest().hasOption(FetchOption.DIR_REVERSED);
		StringBuilder order = new StringBuilder();
		KeyDef key = recordSet.getRequest().filter;
		if (key != null) {
			for (KeySegment segment : key.segments) {
				if (segment.getField() == null) {
					continue;
				}
				// A descending segment in a reversed cursor runs ascending, and the reverse.
				boolean descending = segment.hasFlag(SegmentFlag.SEG_DIR_DESCENDING_MASK) ^ reversed;
				order.append(quote(columnName(segment.getField()))).append(descending ? " DESC, " : " ASC, ");
			}
		}
		// Ending with the rowid makes the order total, which startCondition needs to find the rows
		// after a position; for example, one ascending segment CODE, not reversed, gives "CODE"
		// ASC, rowid ASC.
		order.append(ROWID).append(reversed ? " DESC" : " ASC");
		return order.toString();
	}

	/**
	 * Turns one bound of a range into a condition on the field with one parameter, appending both
	 * to the statement being built.
	 */
	private void addBound(StringBuilder where, BindingSet args, DbField field, BoundaryValue bound, String operator) {
		// an inclusive bound carries no converted value (RangeUpdateCommand copies none to it)
		if (bound == null || bound.getRangeType() != RangeType.RANGE_PARAM || bound.isInclusive() || bound.getValue() == null
				|| bound.getValue().isNull() || bound.getValue().getValue() == null) {
			// Bounds that are not parameters, inclusive bounds, and bounds with no value or a null
			// value add no condition.
			return;
		}
		where.append(where.length() == 0 ? "" : " AND ").append(quote(columnName(field))).append(' ')
				.append(operator).append(" ?");
		RowIdDescriptor parameter = parameterOf(field, bound.getValue().getValue());
		if (parameter.affinity == ColumnAffinity.TYPE_AFFINITY_TEXT) {
			// the rows hold their texts without the trailing blanks (the runtime's padding), and the
			// bounds come padded with blanks, \0 (low) or \uFFFF (high)
			String text = String.valueOf(parameter.lowValue);
			int end = text.length();
			// For example, a low bound "AB   " becomes "AB", and "AB" followed by \0 characters
			// also becomes "AB".
			while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\0')) {
				end--;
			}
			parameter.lowValue = text.substring(0, end);
		}
		// Parameters are added in the same order as the ? marks are written.
		args.add(parameter);
	}

	// Runs the SELECT of the cursor; with a position, only the row at the position
	private ErrorCode openSelect(RecordSet recordSet, GatewayCursor cursor, String position) {
		// Reopening closes the previous SELECT first.
		if (cursor.isOpen) {
			closeSelect(recordSet, cursor);
		}
		DatabaseHandle db = cursorDatabases.get(recordSet);
		BindingSet args = new BindingSet(this);
		// The range parameters come first, in the order of their conditions in the WHERE, followed
		// by the position's parameters.
		if (cursor.rangeStart != null) {
			args.columns.addAll(cursor.rangeStart.columns);
		}
		String where = cursor.whereClause;
		String start;
		if (position != null) {
			start = "rowid = ?";
			// A given position limits the SELECT to that one row and takes the place of the start
			// condition.
			args.columns.add(rowIdParameter(position));
		} else {
			start = startCondition(recordSet, cursor, args);
		}
		if (start != null) {
			where = StringUtils.isNullOrEmpty(where) ? start : where + " AND " + start;
		}
		// The counts are set by hand because the columns were added to the list directly, not
		// through add.
		args.count = args.maxColumns = args.columnCount = args.visibleCount = args.columns.size();
		currentSql = "SELECT " + cursor.columnList + " FROM " + cursor.tableName;
		if (!StringUtils.isNullOrEmpty(where)) {
			currentSql += " WHERE " + where;
		}
		currentSql += " ORDER BY " + cursor.orderBy;

		// The statement slot and the row bindings are made once per record set; later opens only
		// replace the SQL text.
		FetchRequest request = selects.get(recordSet);
		if (request == null) {
			StatementHolder statement = newStatement(currentSql, cursor.tableName);
			request = new FetchRequest(statements.indexOf(statement), rowBindings(recordSet), cursor.tableName);
			selects.put(recordSet, request);
		}
		StatementHolder statement = statements.get(request.statementId);
		// The statement keeps its SQL text in its columnName field.
		statement.columnName = currentSql;
		int retCode = gateway.executeQueryWithArgs(args, statement, db, new Holder(0), false);
		if (retCode != 0) {
			return toErrorCode(retCode, ErrorCode.BAD_QUERY);
		}
		// isOpen and isEof are changed only on success.
		cursor.isOpen = true;
		cursor.isEof = false;
		return ErrorCode.ANY;
	}

	// The rows from the start position on, in the order of the cursor: for the order columns
	// c1..cn (the rowid last) of the row at the position, c1 after its value, or c1 equal and c2
	// after its value, and so on; the row itself is included
	private String startCondition(RecordSet recordSet, GatewayCursor cursor, BindingSet args) {
		// With no lower bound there is no start condition, and the rows begin at the first one.
		String position = positionValue(recordSet.getRequest().getLowerBound());
		if (position == null) {
			return null;
		}
		// Each term of the order is a quoted column followed by its direction, and the text before
		// the last space is the column.
		String[] order = cursor.orderBy.split(", ");
		StringBuilder condition = new StringBuilder("(");
		for (int i = 0; i < order.length; i++) {
			StringBuilder term = new StringBuilder("(");
			for (int j = 0; j <= i; j++) {
				boolean descending = order[j].endsWith(" DESC");
				String column = order[j].substring(0, order[j].lastIndexOf(' '));
				// Earlier columns must be equal and the current one strictly after, except for the
				// last column (the rowid), which also admits the row itself. For example, "CODE"
				// ASC, rowid ASC gives (("CODE" > (SELECT ...)) OR ("CODE" = (SELECT ...) AND
				// rowid >= (SELECT ...))).
				String operator = j < i ? " = " : (i == order.length - 1 ? (descending ? " <= " : " >= ")
						: (descending ? " < " : " > "));
				term.append(j == 0 ? "" : " AND ").append(column).append(operator).append("(SELECT ").append(column)
						.append(" FROM ").append(cursor.tableName).append(" WHERE rowid = ?)");
				// Each subselect binds its own copy of the position, so n order columns add
				// n(n+1)/2 parameters; for example, 2 columns add 3.
				args.columns.add(rowIdParameter(position));
			}
			condition.append(i == 0 ? "" : " OR ").append(term).append(')');
		}
		return condition.append(')').toString();
	}

	// The row a change applies to: the position the request names, else the row last fetched
	private String rowIdOf(RecordSet recordSet, GatewayCursor cursor) {
		String position = positionValue(recordSet.getRequest().getUpperBound());
		return position != null ? position : cursor.lastKey;
	}

	// A position is the rowid of a row, in ASCII
	private static AsciiValue positionOf(String rowId) {
		// The rowid's digits become ASCII bytes; for example, rowid 17 becomes the two bytes of
		// "17".
		AsciiValue position = new AsciiValue();
		position.setBytes(rowId.getBytes(Charset.forName("US-ASCII")));
		return position;
	}

	private static String positionValue(AsciiValue position) {
		// A null, zero or byteless value means there is no position.
		if (position == null || position.isZero() || position.getBytes() == null) {
			return null;
		}
		// Trimmed because the bytes may carry padding blanks; a value of only blanks also means no
		// position.
		String value = new String(position.getBytes(), Charset.forName("US-ASCII")).trim();
		return value.isEmpty() ? null : value;
	}

	private void closeSelect(RecordSet recordSet, GatewayCursor cursor) {
		// Only the statement is closed; its slot and the FetchRequest stay for the next open.
		FetchRequest request = selects.get(recordSet);
		if (request != null) {
			gateway.closeStatement(cursorDatabases.get(recordSet), statements.get(request.statementId));
		}
		cursor.isOpen = false;
	}

	private StatementHolder newStatement(String sql, String tableName) {
		StatementHolder statement = new StatementHolder();
		statement.columnName = sql;
		statement.tableName = tableName;
		// The first null slot is reused, else the list grows; the index of the slot is what a
		// FetchRequest stores.
		int slot = statements.indexOf(null);
		if (slot >= 0) {
			statements.set(slot, statement);
		} else {
			statements.add(statement);
		}
		return statement;
	}

	// The columns a row of the cursor is read into: the rowid, then the record set's columns
	private BindingSet rowBindings(RecordSet recordSet) {
		BindingSet bindings = new BindingSet(this);
		bindings.name = "ROW";
		// The rowid descriptor comes first to match column 0 of the SELECT, and the column
		// descriptors after it start with no value.
		RowIdDescriptor rowId = new RowIdDescriptor();
		rowId.resetToRowId();
		bindings.add(rowId);
		for (Object column : recordSet.getRequest().getColumns()) {
			bindings.add(parameterOf((DbField) column, null));
		}
		return bindings;
	}

	private RowIdDescriptor rowIdParameter(String rowId) {
		RowIdDescriptor parameter = new RowIdDescriptor();
		parameter.resetToRowId();
		// Rowids are bound as 8-byte integers even though they are held as text.
		parameter.sqlType = Sql3Type.SQL3TYPE_I8;
		parameter.lowValue = rowId;
		return parameter;
	}

	// Describes a column of the field, holding the value in the form that SQLiteGateway binds
	private RowIdDescriptor parameterOf(DbField field, Object value) {
		RowIdDescriptor column = new RowIdDescriptor();
		column.columnName = columnName(field);
		column.name = column.columnName;
		column.value = field;
		column.index = -1;
		column.typeSize = field.getSize();
		switch (storageOf(field)) {
		case INTEGER:
			// Booleans and signed numbers of up to 2 bytes bind as 2-byte integers; all other
			// integer storage binds as 4-byte integers.
			column.sqlType = (field.getDataType() == DataType2.BOOLEAN_INTEGER
					|| (field.getDataType() == DataType2.NUMERIC_SIGNED && field.getSize() <= 2)) ? Sql3Type.SQL3TYPE_I2
					: Sql3Type.SQL3TYPE_I4;
			column.affinity = ColumnAffinity.TYPE_AFFINITY_INTEGER;
			break;
		case REAL:
			column.sqlType = Sql3Type.SQL3TYPE_R8;
			column.affinity = ColumnAffinity.TYPE_AFFINITY_REAL;
			break;
		case BLOB:
			column.sqlType = Sql3Type.SQL3TYPE_BYTES;
			column.affinity = ColumnAffinity.TYPE_AFFINITY_NONE;
			break;
		default:
			// Unicode strings bind as wide text; all other text binds as plain text.
			column.sqlType = field.getDataType() == DataType2.UNICODE_STRING
					|| field.getDataType() == DataType2.UNICODE_ZSTRING ? Sql3Type.SQL3TYPE_WSTR : Sql3Type.SQL3TYPE_STR;
			column.affinity = ColumnAffinity.TYPE_AFFINITY_TEXT;
			break;
		}
		// Ordinal 1 marks a null value, the same flag readRow checks for NULL columns.
		if (value == null) {
			column.ordinal = 1;
			column.lowValue = null;
		} else {
			column.ordinal = 0;
			column.lowValue = toSqlValue(column.affinity, value);
		}
		return column;
	}

	private static Object toSqlValue(ColumnAffinity affinity, Object value) {
		// A SizedValue is unwrapped to its inner value first.
		if (value instanceof SizedValue) {
			value = ((SizedValue) value).value;
		}
		switch (affinity) {
		case TYPE_AFFINITY_NONE:
			// Blob parameters are bytes; any value that is not already bytes is converted to its
			// UTF-8 text bytes.
			return (value instanceof byte[]) ? value : String.valueOf(value).getBytes(UTF8);
		case TYPE_AFFINITY_INTEGER:
			if (value instanceof Boolean) {
				// true and false become 1 and 0.
				return ((Boolean) value) ? 1L : 0L;
			}
			return (value instanceof Number) ? Long.valueOf(((Number) value).longValue())
					: Long.valueOf(String.valueOf(value).trim());
		default:
			// Text and real values are bound as they are given.
			return value;
		}
	}

	// Turns a value read from SQLite into the form of the field's storage (as the storage
	// converters expect it)
	private static Object fromSqlValue(DbField field, Object value) {
		if (value == null) {
			return null;
		}
		DataType2 type = field.getDataType();
		switch (storageOf(field)) {
		case INTEGER: {
			// Numbers are read as a long and then narrowed the same way parameterOf binds them: to
			// short for booleans and small signed numbers, otherwise to int.
			long number = (value instanceof Number) ? ((Number) value).longValue()
					: Long.parseLong(String.valueOf(value).trim());
			if (type == DataType2.BOOLEAN_INTEGER || (type == DataType2.NUMERIC_SIGNED && field.getSize() <= 2)) {
				return Short.valueOf((short) number);
			}
			return Integer.valueOf((int) number);
		}
		case REAL:
			return (value instanceof Number) ? Double.valueOf(((Number) value).doubleValue())
					: Double.valueOf(String.valueOf(value).trim());
		case BLOB: {
			byte[] bytes = (value instanceof byte[]) ? (byte[]) value : String.valueOf(value).getBytes(UTF8);
			// A binary blob keeps its bytes; ANSI and Unicode blobs are decoded from UTF-8 into
			// text tagged with the matching format.
			if (type == DataType2.BLOB) {
				return new SizedValue(bytes, StringFormat.BINARY);
			}
			return new SizedValue(new String(bytes, UTF8),
					type == DataType2.UNICODE_BLOB ? StringFormat.UNICODE : StringFormat.ANSI);
		}
		default:
			// Text read as bytes is decoded as UTF-8; anything else goes through String.valueOf.
			return (value instanceof byte[]) ? new String((byte[]) value, UTF8) : String.valueOf(value);
		}
	}

	/**
	 * The SQLite storage class a data type maps to, which picks the column's SQL type, how values
	 * are bound and how they are converted back.
	 */
	private enum Storage {
		TEXT, INTEGER, REAL, BLOB
	}

	private static Storage storageOf(DbField field) {
		DataType2 type = field.getDataType();
		// A field with no data type is stored as text.
		if (type == null) {
			return Storage.TEXT;
		}
		switch (type) {
		case NUMERIC_SIGNED:
		case NUMERIC_UNSIGNED:
		case BOOLEAN_INTEGER:
		case DATE_INTEGER:
		case DATE_INTEGER_1901:
		case TIME_INTEGER:
			return Storage.INTEGER;
		case NUMERIC_FLOAT:
		case NUMERIC_FLOAT_MS:
		case NUMERIC_FLOAT_DEC:
		case NUMERIC_EXT_FLOAT:
			return Storage.REAL;
		case BLOB:
		case ANSI_BLOB:
		case UNICODE_BLOB:
			return Storage.BLOB;
		default:
			return Storage.TEXT;
		}
	}

	private static String sqlTypeOf(DbField field) {
		switch (storageOf(field)) {
		case INTEGER:
			return "INTEGER";
		case REAL:
			return "REAL";
		case BLOB:
			return "BLOB";
		default:
			// For example, size 30 gives VARCHAR(30) and size 0 gives TEXT; SQLite gives both text
			// affinity.
			return field.getSize() > 0 ? "VARCHAR(" + field.getSize() + ")" : "TEXT";
		}
	}

	// The column of a field: its database name, else its name
	private static String columnName(DbField field) {
		return StringUtils.isNullOrEmpty(field.getAlias()) ? field.getName() : field.getAlias();
	}

	private static String quote(String name) {
		// Double quotes inside the name are doubled, so a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// The gateway error of an SQLite result code; failure stands for the errors of no other kind
	private ErrorCode toErrorCode(int retCode, ErrorCode failure) {
		// 0 is success and is not logged.
		if (retCode == 0) {
			return ErrorCode.ANY;
		}
		AppLogger.getInstance().logDevelopment("GatewayState: %1$s failed (%2$s): %3$s", currentSql, retCode, errorMessage);
		ResultCode result = ResultCode.fromCode(retCode);
		// An unknown code falls back to the caller's failure error.
		if (result == null) {
			return failure;
		}
		switch (result) {
		// Violations of unique indexes and of NOT NULL columns both come back from SQLite as
		// Constraint, so both are reported as DUPLICATE_KEY.
		case Constraint:
			return ErrorCode.DUPLICATE_KEY;
		case Busy:
		case Locked:
			return ErrorCode.RECORD_LOCKED;
		case Corrupt:
		case NotADatabase:
			return ErrorCode.DAMAGED;
		case WrongUserPassword:
			return ErrorCode.GET_USER_PASSWORD;
		case ReadOnly:
			return ErrorCode.READ_ONLY;
		// Done, SQLite's code for no more rows, means no record.
		case Done:
			return ErrorCode.NO_RECORD;
		default:
			return failure;
		}
	}
}
