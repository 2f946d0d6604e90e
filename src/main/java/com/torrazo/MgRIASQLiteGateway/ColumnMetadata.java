/*
 * Holds one column's metadata in public, mutable fields with no constructor or validation, plus
 * one check for whether its type is a BLOB kind.
 */
package com.torrazo.MgRIASQLiteGateway;

// Contains information on a column result/destination
public class ColumnMetadata {
	public Object						rawValue;
	public String						columnName;
	public int							index;
	public RowIdDescriptor				table;
	public boolean						nullable;
	public int							size;
	public com.torrazo.richclient.local.data.gatewaytypes.RecordSet		converter;
	public com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef					value;
	public int							offset;
	public com.torrazo.util.DataType2					type;
	public int							precision;
	public com.torrazo.richclient.local.data.gatewaytypes.data.DbField					defaultValue;
	public int							scale;

	// Check if SQL column is a BLOB
	public boolean isBlob() {
		// Only BLOB, ANSI_BLOB and UNICODE_BLOB count; because the comparisons are by reference, a
		// null type yields false rather than throwing.
		return (type == com.torrazo.util.DataType2.BLOB || type == com.torrazo.util.DataType2.ANSI_BLOB
				|| type == com.torrazo.util.DataType2.UNICODE_BLOB);
	}
}
