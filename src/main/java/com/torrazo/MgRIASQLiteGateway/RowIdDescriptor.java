package com.torrazo.MgRIASQLiteGateway;

// Describes a column; can be reset to the internal rowid
public class RowIdDescriptor {
	public String						columnName;
	public ColumnAffinity				affinity;
	public int							index, ordinal;
	public int							typeSize;
	public int							flags;
	public String						name;
	public Sql3Type							sqlType;
	public com.torrazo.richclient.local.data.gatewaytypes.data.DbField					value;
	public Object						highValue, lowValue;
	public int							position;
	public boolean						autoIncrement;
	public DateConversionType 						handler;
	public boolean						unique;

	/* Helper function to reset the rowid descriptor */
	public final void resetToRowId() {
		ordinal = index = 0;
		columnName = "rowid";
		name = "SQL3TYPE_ROWID";
		sqlType = Sql3Type.SQL3TYPE_ROWID;
		affinity = ColumnAffinity.TYPE_AFFINITY_INTEGER;
		autoIncrement = false;
		typeSize = 4;
		// Overrides the 0 set above, so after a reset index is -1 while ordinal stays 0.
		index = -1;
	}
}
