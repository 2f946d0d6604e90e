package com.torrazo.unipaas.management.data;

import android.util.SparseArray;

import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.gui.NodeTree;
import com.torrazo.unipaas.management.tasks.TaskInfo;

/**
This is an abstract class representing a collection of data produced by tasks
or actions: e.g. a row-view of a Data-Control. The item is *not* the row itself,
yet a collection of rows.
*/
public abstract class DataView
{
	protected com.torrazo.unipaas.management.tasks.BaseTask task;
	protected boolean dirty, dirtyKeys;
	protected FieldsTable fields;
	/**
	Aggregated data for each field. A single node of data for every field (column)
	in the view, and its associated data (more than one row). */
	protected SparseArray<DCValues> valuesByField = new SparseArray<DCValues>();
	private boolean active;

	protected NodeTree gui;
	
	public void setGui(NodeTree gui)
	{ this.gui=gui; }


	private DCValues defaults = new DCValues(true, false);
	private DCValues nulls = new DCValues(true, true);

	public abstract boolean isLoaded();
	/**
	Return the number of rows in the view
	@return number of rows
	*/
	public abstract int getRowCount();
	
	/**
	Return the number of columns in the view
	@return Number of columns
	*/
	public abstract int getColumnCount();
	
	/**
	Get the fields table that describes this view
	@return fields table
	*/
	public FieldsTable getFields() { return fields; }
	
	/**
	Get the task associated with this view
	@return task info interface
	*/
	public TaskInfo getTask() { return task; }

	public abstract DataAccessor getCurrentRecord();

	/**
	Gets the mode flags for this view
	@return mode flags, as an integer
	*/
	public int getModeFlags() { return 0; }

	/**
	Test whether this data-view (task) is active (running)
	@return true if task is running
	*/
	public boolean isActive() { return active; }
	/**
	Whether the data in this view is dirty
	@return true if dirty
	*/
	public boolean isDirty() { return dirty; }
	
	/**
	Whether the keys are dirty
	@return true if keys are dirty
	*/
	public boolean isDirtyKeys() { return dirtyKeys; }

	/**
	Get the default values object for the view (aggregated default values
	for all data-controls!)
	@return default values
	*/
	public DCValues getDefaultValues() { return defaults; }
	
	/**
	Get the null-values object for the view (aggregated all-null values
	for all data-controls!)
	@return null values object
	*/
	public DCValues getNullValues() { return nulls; }
	
	/**
	Inquire whether anything in the view has changed - e.g. after loading
	more data
	@param dirty Use the dirty information
	@param dirtyKeys WHether the keys are dirty
	@return true if the data is changed
	*/
	public boolean isChanged(boolean dirty, boolean dirtyKeys)
	{ return (dirty != isDirty()) || (dirtyKeys != isDirtyKeys()); }
	
	/**
	This method will be called indicating that the value in a GUI control (on the
	row view) has changed. Does nothing by default.
	@param ndx column index
	*/
	public void onFieldChanged(int ndx) { }

	/**
	Implementation of this method must load whatever is required from the data
	base to fill the DataView.
	
	@param offset starting position in the multi-row
	@param reversed Advance in reverse direction
	@param dropKeys Unload records before the record at #offset
	@param eofSnooping enable EOF snooping
	@param triggerRate force any timeslicing to be suspended beyond this rowcount
	*/
	public abstract void load(int offset, boolean reversed, boolean dropKeys,
		boolean eofSnooping, int triggerRate);
	
	/**
	Return the record at index ndx.
	@return record accessor
	*/
	public abstract DataAccessor getRecordAt(int ndx);
	/**
	Return the field index for the column index cndx.
	@return field index
	*/
	public abstract int getFieldIndex(int cndx);
	
	public void attach() { fields.loadFields(this); }
	public void setActive(boolean b) { active=b; }

	/**
	Return the FieldHeader that is of index ndx.
	@param ndx field index
	@return FieldHeader
	*/
	public FieldHeader getField(int ndx)
	{
		FieldHeader retval = null;
		if (this.fields != null)
			retval = this.fields.getField(ndx);
		else
			EventHub.logWarning("in DataView.getField(int): There is no fieldsTab object");
		return retval;
	}

	/**
	Return the aggregated values of all the items in a single column
	@param ndx column number
	@return aggregated data values object.
	*/
	public DCValues getValues(int ndx)
	{
		DCValues retval = null;
		if (ndx == -2)
			retval = getDefaultValues();
		else
			retval = valuesByField.get(ndx);
		return retval;
	}

}
