/*
 * Turns a range parsed from the server into a client-side locate request. It reuses the field
 * index, min and max that RangeCommand parsed, but builds an AddUserLocateCommand instead of a
 * range command. The command then runs through the task's data access router. Each sent bound is
 * first converted to the field's own type and size.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.data.FieldHeader;

/***
 * Server Command - Add new range. 										
 *
 */
public class AddRangeCommand extends RangeCommand { 
	
	public AddRangeCommand() {
		super();
	}
	
	/***
	 * Handle response - Add new range.
	 * @param setter
	 */
	@Override
	public void handleResponse(ValueSetter setter) {
		
		Task task = TaskManager.getInstance().getTaskById(getTaskId());
		// The server sends a 1-based field index, so fieldindex 3 reads field 2 of the data view.
		FieldHeader fld = task.getDataView().getField((int) getRange().getFieldIndex() - 1); // convert to 0-index based
		Holder  out_out_total =  new  Holder(0);

		AddUserLocateCommand cmd = CommandFactory.createAddUserLocateCommand(getTaskId(), getRange());
	    
		// A bound the server did not send keeps its null flag from parsing and is left
		// unconverted.
		if (getRange().isMinNull() == false) {
			cmd.getRange().setMin(ClientRecord.convertValue(getRange().getMin(), fld.getType(),
					fld.getSize(), true, fld.getType(), out_out_total));
		}
		if (getRange().isMaxNull() == false) {
			cmd.getRange().setMax(ClientRecord.convertValue(getRange().getMax(), fld.getType(),
					fld.getSize(), true, fld.getType(), out_out_total));
		}

		task.getDataAccessRouter().executeCommand(cmd);
	}

}
