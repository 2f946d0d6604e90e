/*
 * Holds a field's 1-based position and two expression ids read from XML, and turns them into a
 * runtime Boundary for a task. createBoundary looks the field up in the table's data source to
 * supply the type and size.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.DataType;

public class BoundaryDef 
{
	private int min;
	private int max;
	private int fld;

	public int getMin() 
	{
		return min;
	}
	
	public Boundary createBoundary(Task t, TaskTable tbl)
	{
		// fld is 1-based, so field 1 maps to list index 0.
		DbField fldDef = (DbField) tbl.getDataSource().fields.get(getFld() - 1);
		// min and max are passed as the lower and upper expression ids, and the Boundary's own
		// minimum is left at -1.
		return new Boundary(t, getMin(), getMax(), DataType.fromChar(fldDef.getCode()), fldDef.getSize());
	}

	public void setMin(int min) 
	{		
		this.min = min;
	}

	public int getMax() 
	{
		return max;
	}

	public void setMax(int max) 
	{
		this.max = max;
	}

	public int getFld() 
	{
		return fld;
	}

	public void setFld(int fld) 
	{
		this.fld = fld;
	}
}
