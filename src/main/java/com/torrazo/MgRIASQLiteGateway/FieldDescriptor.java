package com.torrazo.MgRIASQLiteGateway;

// Describes a table/view item and its properties
public class FieldDescriptor {
	public String							name;
	public String							alias;
	public String							sqlName;
	public boolean							primaryKey, nullable, indexed;
	public int								length, position, scale;
	public com.torrazo.util.AccessMode	dataType;
	public com.torrazo.util.RepairMode format;
	public com.torrazo.util.ShareMode	precision;
	public com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef				defaultValue;
	public com.torrazo.richclient.local.data.gatewaytypes.data.DbField firstValue, lastValue;

	// True if the name starts with '#' and its second character is not '#'
	public boolean isTemporaryName() {
		// Name must be non-null and non-empty, as charAt(0) runs before the length check. "#"
		// gives false, "#t" true, "##t" false.
		return name.charAt(0) == '#' && (name.length() > 1 && name.charAt(1) != '#');
	}
}
