/*
 * Declares the data gateway contract: opening and closing data sources, running queries and SQL,
 * creating, fetching from and releasing cursors, inserting, updating and deleting records,
 * applying ranges and transactions. Every method returns an ErrorCode as its result. Extra outputs
 * come back through Holder arguments where a method has them.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.util.AccessMode;
import com.torrazo.util.DataType;
import com.torrazo.util.RepairMode;
import com.torrazo.util.ShareMode;

import java.util.List;

public interface GatewayOperations {

	public ErrorCode transaction(int code);

	public ErrorCode closeDataSource(DataSourceDef source);

	public ErrorCode locate(DataSourceDef source,
			DataSourceDef dataSourceDef, GatewayField index);

	public ErrorCode executeSelect(DataSourceDef source, GatewayField field,
			String fullPath);

	public ErrorCode openDatabase(DataSourceDef source,
			GatewayField field, String fullPath, AccessMode accessMode,
			ShareMode shareMode, RepairMode repairMode, List indexes);

	/**
	 * dataTypes and statistics are arrays passed alongside the query, and holder receives an extra
	 * result.
	 */
	public ErrorCode execute(GatewayField field, String query,
			DataType[] dataTypes, Holder holder, DbField[] statistics);

	public ErrorCode fillErrorDetails(GatewayField field, boolean statistics,
			Holder holder1, Holder holder2);

	public ErrorCode openDataSource(String query, Holder updateCount);

	public ErrorCode executeQuery(DataSourceDef source, GatewayField field,
			String fullPath);

	/**
	 * The cursor and record methods work on a RecordSet, which carries the QueryParams request and
	 * the FieldValueList of current values.
	 */
	public ErrorCode fetchNext(RecordSet recordSet);

	public ErrorCode createCursor(RecordSet recordSet, GatewayField field);

	public ErrorCode read(RecordSet recordSet);

	public ErrorCode fetchFirst(RecordSet recordSet);

	public ErrorCode releaseCursor(RecordSet recordSet);

	public ErrorCode insert(RecordSet recordSet);

	public ErrorCode update(RecordSet recordSet);

	public ErrorCode delete(RecordSet recordSet);

	public ErrorCode applyRanges(RecordSet recordSet);
}
