/*
 * Parses a range bound sent by the server and forwards it to the task's data view as a user range.
 * handleKeyValue builds a RangeFilter on the first fieldindex key and fills in its min and max.
 * handleResponse converts each sent bound to the field's type and size and runs an
 * AddUserRangeCommand through the task's data access router. AddRangeCommand reuses this parsing.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeCommand;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.util.Xml.XmlParser;

/***
 * Server Command - Base class for range commands.
 * 										
 *
 */
public class RangeCommand extends BaseCommand { 

	/**
	 * Stays null until a fieldindex key arrives.
	 */
	private com.torrazo.richclient.tasks.RangeFilter range;

	public RangeCommand() {		
	}
		
	private void setRange(RangeFilter range) {
		this.range = range;		
	}

	public RangeFilter getRange() {
		return range;
	}

	/***
	 * Handle response - sends the range bounds to the dataview.
	 * @param setter
	 */
	@Override
	public void handleResponse(ValueSetter setter) {
		Task task = TaskManager.getInstance().getTaskById(getTaskId());		
		// fieldindex is 1-based, so 1 selects the view's first field.
		FieldHeader fld = task.getDataView().getField((int) getRange().getFieldIndex() - 1); // convert to 0-index based
		Holder out_total = new Holder(0);

		AddUserRangeCommand cmd = CommandFactory.createAddUserRangeCommand(getTaskId(), getRange());
		
		if (getRange().isMinNull() == false) {
			cmd.getRange().setMin(ClientRecord.convertValue(getRange().getMin(), fld.getType(),
					fld.getSize(), true, fld.getType(), out_total));
		}
		if (getRange().isMaxNull() == false) {
			cmd.getRange().setMax(ClientRecord.convertValue(getRange().getMax(), fld.getType(),
					fld.getSize(), true, fld.getType(), out_total)); 
		}
		
		task.getDataAccessRouter().executeCommand(cmd);
	}
	
	/***
	 * Parse arguments
	 */
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("fieldindex")) {
			// In case a new range builder, create its range filter
			if(getRange() == null) {
				RangeFilter newRange = new RangeFilter();
				// Both bounds start flagged null, so a range that sends only min or only max
				// leaves the other one flagged null and unconverted.
				newRange.setMinNull(true);
				newRange.setMaxNull(true);
				setRange(newRange);
				getRange().setFieldIndex(XmlParser.toInt(value));
			}
		} else if (key.equals("min")) {
			// min and max have to follow fieldindex, because before it there is no filter to write
			// into.
			getRange().setMin(value);
			getRange().setMinNull(false);
		} else if (key.equals("max")) {
			getRange().setMax(value);
			getRange().setMaxNull(false);
		} else 
		super.handleKeyValue(key, value);
	}
	
	@Override
	public boolean isComplete() {
		// Complete only when the command's task is a subform; the task must already be registered
		// under the parsed taskid.
		return TaskManager.getInstance().getTaskById(getTaskId()).isSubForm();
	}
}
