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

	public ErrorCode errorFromCode(int code);

	public ErrorCode validateValue(DataSourceDef source);

	public ErrorCode validateRange(DataSourceDef source,
			DataSourceDef dataSourceDef, GatewayField index);

	public ErrorCode validateField(DataSourceDef source, GatewayField field,
			String fullPath);

	public ErrorCode validateFieldWithRules(DataSourceDef source,
			GatewayField field, String fullPath, AccessMode accessMode,
			ShareMode shareMode, RepairMode repairMode, List indexes);

	public ErrorCode executeQuery(GatewayField field, String query,
			DataType[] dataTypes, Holder holder, DbField[] statistics);

	public ErrorCode executeUpdate(GatewayField field, boolean statistics,
			Holder holder1, Holder holder2);

	public ErrorCode executeStatement(String query, Holder updateCount);

	public ErrorCode checkField(DataSourceDef source, GatewayField field,
			String fullPath);

	public ErrorCode fetchNext(RecordSet recordSet);

	public ErrorCode fetchWithFilter(RecordSet recordSet, GatewayField field);

	public ErrorCode fetchPrevious(RecordSet recordSet);

	public ErrorCode fetchFirst(RecordSet recordSet);

	public ErrorCode fetchLast(RecordSet recordSet);

	public ErrorCode insertRecord(RecordSet recordSet);

	public ErrorCode updateRecord(RecordSet recordSet);

	public ErrorCode deleteRecord(RecordSet recordSet);

	public ErrorCode lockCursor(RecordSet recordSet);
}
