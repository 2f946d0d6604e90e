/*
 * Copies the selected task variables of each fetched record into an XML string wrapped in a
 * dataview element, then sends it to a destination data source as a copy-data command. execute
 * first checks that the client knows the destination, found by operation index, and that the local
 * application does not also hold it. The parent's fetch then drives beforeUpdate, onRecord for
 * each record, and afterUpdate. Finally sendUpdate queues the command and runs the remote
 * processor for pending commands only. builder, selectedFlags and written carry state between
 * these steps.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionPhase;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.CopyDataCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewOperationCommand;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.runtime.NamedValue;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MessageKeys;

import java.util.ArrayList;

public class DataViewUpdateCommand extends DataViewToDataSourceCommand {
	private StringBuilder builder = null;
	private ArrayList selectedFlags = null;
	private DataviewOperationCommand dataCommand;	
	private boolean written;
	
	public DataViewUpdateCommand(
			DataviewOperationCommand command) {
		super(command);

		this.dataCommand = command;
		
		written = false;
	}


	@Override
	public void onRecord(ClientRecord r) {
		// selectedFlags is built in beforeUpdate with one flag per field position, so it exists
		// before any record arrives.
		FieldsTable scFlow = getTask().getDataView().getFieldsTable();

		// remove any unused fields from here
		for (int i = 0; i < scFlow.getFieldCount(); i++) { // loop through all fields
			// Fields whose flag is false are removed by position i, so only the task variables
			// reach the XML.
			if (!(Boolean)selectedFlags.get(i))
				(r).removeField(i);
		}	
		
		// A write failure is printed and skipped; written turns true once any record is written,
		// and afterUpdate checks it.
		try {
			(r).writeTo(builder, false);
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	@Override
	public ScopeBase execute() {
		ScopeBase execResult = new Scope();
		
		int destructorId = dataCommand.getOperationIndex();
		
		// The destination must be known to the client but must not also be a data source of the
		// local application; if both lookups find it, the command fails with a data source error.
		if (ClientApp.getInstance().findDataSource(getTask().getComponentId(), destructorId) != null) {
			if (ClientApp.getInstance().getLocalManager().getApplication().getDataSources().findDataSource(getTask().getComponentId(), destructorId) != null) {
				AppLogger.getInstance().logErrorWithDump("DataViewToDataSource - The main data source and destination data source cannot be both be on the local database.");
				ClientApp.getInstance().reportError("DataViewToDataSource - The main data source and destination data source cannot be both be on the local database.");
				execResult = new Scope(MessageKeys.rtStrDataSourceError);
			}
			else {				
				// The parent validates the variables and runs the fetch; sendUpdate runs only
				// after a root result.
				execResult = super.execute();
				
				if (execResult.isRoot()) {
					if (!sendUpdate()) {
						AppLogger.getInstance().logErrorWithDump("DataViewToDataSource - Failed to update destination data source.");
						ClientApp.getInstance().reportError("DataViewToDataSource - Failed to update destination data source.");
						execResult = new Scope(MessageKeys.rtStrDataSourceError);
					}
				}
				
			}
		} else {
			AppLogger.getInstance().logErrorWithDump("DataViewToDataSource - Invalid data source.");
			ClientApp.getInstance().reportError("DataViewToDataSource - Invalid data source.");
			execResult = new Scope(MessageKeys.rtStrDataSourceError);
		}
	
		return execResult;		
		
	}
	
	@Override
	public void beforeUpdate() {
		// create xml from the task's dataview columns
		FieldsTable scFlow = getTask().getDataView().getFieldsTable();
	
		builder = new StringBuilder();
		selectedFlags = new ArrayList();
		
		// build boolean list for current position of each DataView column
		for (int i=0; i < scFlow.getFieldCount(); i++) {  // loop through all fields
			// Flags are rebuilt on each run: for fields A, B, C with task variables {A, C},
			// selectedFlags is [true, false, true].
			selectedFlags.add(i, Boolean.valueOf(getTaskVariables().contains((DataBuffer)scFlow.getField(i))));
		}
	
		builder.append("<dataview>");
		
	}
	
	@Override
	public void afterUpdate() {
		
	// If no record was written, the buffer is dropped, so sendUpdate reports success without
	// sending anything; otherwise the element is closed.
	if (written) {
			builder.append("</dataview>");
		} else {
			builder = null;
		}		
	}

	
	/**
	 * Builds a copy-data command from the handler id, operation index, value, options and XML,
	 * queues it on the task's filler queue, and launches the remote processor for pending commands
	 * only. Success is read from the output named value, and only the name "1" counts.
	 */
	public boolean sendUpdate() {
		boolean updated = false;
		
		if (builder != null) {
		
			// create the command with the task variables and the collected data
			CopyDataCommand copyCommand = CommandFactory.createCopyDataCommand(
					getTask().getTaskId(),
					dataCommand.getHandlerId(), 
					dataCommand.getOperationIndex(), 
					dataCommand.getValue(),
					dataCommand.getOptions(),
					builder.toString(),
					null, null); 
			
			NamedValue out = new NamedValue();
			// The flow monitor's data flag is cleared for the remote call and then restored to its
			// previous value.
			boolean disabaleState = FlowMonitor.getInstance().isDataFlag();
			FlowMonitor.getInstance().setDataFlag(false);
			getTask().getDataFiller().getCommandQueue().enqueue(copyCommand);
			RemoteCommandProcessorFactory.getInstance().launchWith(PendingWorkState.ONLY_COMMANDS, ConnectionPhase.NORMAL, out);
			FlowMonitor.getInstance().setDataFlag(disabaleState);
			updated = out.getName().equals("1");
		}
		else
			updated = true; // nothing was collected
		
		
		return updated;
		
	}

}
