package com.torrazo.MgRIASQLiteGateway;

import java.util.ArrayList;
import java.util.List;

// A set of columns bound to a statement: its parameters or the values of a fetched row
public class BindingSet {
	public List<RowIdDescriptor>	columns;
	public int						count;			// number of columns in use
	public int						visibleCount;	// columns shown in the log of a fetch
	public int						maxColumns;		// columns allocated
	public int						columnCount;	// columns described
	public String					name;
	public GatewayState				owner;

	public BindingSet(GatewayState aOwner) {
		owner = aOwner;
		columns = new ArrayList<RowIdDescriptor>();
	}

	// Appends a column and counts it as used, described and visible
	public RowIdDescriptor add(RowIdDescriptor column) {
		columns.add(column);
		count = maxColumns = columnCount = visibleCount = columns.size();
		return column;
	}
}
