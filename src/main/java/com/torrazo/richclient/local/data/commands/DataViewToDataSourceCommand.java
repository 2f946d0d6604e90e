/*
 * Checks that a handler's comma-separated variable list names usable fields of a task's data view.
 * It then fetches that task's records locally and passes each one to an overridable onRecord hook.
 * The constructor resolves the context task from the task id and the operation type. execute
 * validates first, and only on a root scope does it run beforeUpdate, the fetch through a
 * DataSourceCallback, and then afterUpdate. taskVariables is rebuilt by each validation, and
 * subclasses read it through getTaskVariables.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataviewOperationCommand;
import com.torrazo.richclient.commands.ClientToServer.FetchDataCommand;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.exp.ExpressionEvaluator;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.StringUtil;

import java.util.ArrayList;

public class DataViewToDataSourceCommand extends ClientCommand  {
	DataviewOperationCommand command;
	private Task task;

	private ArrayList taskVariables;
	
	public DataViewToDataSourceCommand(
			DataviewOperationCommand command) {
		super(command);

		this.command = command;
		
		// The task found by id is only a starting point; the evaluator picks the context task for
		// the operation type, and if that throws, task stays null.
		Task kv = TaskManager.getInstance().getTaskById(command.getTaskId());
	
		// get the local task
		try {
			task = (Task)ExpressionEvaluator.getContextTask(kv, command.getOperationType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits on commas but treats a trailing backslash as an escape: tokens "a\", "b", "c" become
	 * "a,b" and "c", and "a\", "b\", "c" become "a,b,c". idx always equals the list size, so idx-1
	 * is the last entry.
	 */
	private ArrayList splitVariables(String variableNames) {
		ArrayList splittedVariables = new ArrayList();
		int idx = 0;
		
		String[] vars = StringUtil.tokenize(variableNames, ",");
	
		for (String v : vars){
			if (splittedVariables.size() > 0 && ((String)splittedVariables.get(idx-1)).endsWith("\\")) {
				StringBuilder sb = new StringBuilder();
				sb.append((String)splittedVariables.get(idx-1));
				sb.deleteCharAt(sb.length()-1);
				sb.append(",").append(v);
				splittedVariables.set(idx-1, sb.toString());
			} else {
				splittedVariables.add(v);
				idx++;
			}
		}
		
		return splittedVariables;
	}
	
	/**
	 * Each name must equal a field's variable name exactly, and a matching field of type
	 * BLOB_VECTOR or DOTNET counts as missing. The first unusable name stops the scan, so only
	 * that one name is reported. The list then holds fewer fields than there are names, which
	 * produces the error scope.
	 */
	private ScopeBase validateTaskVariables() {
		Scope scope = new Scope();
		
		taskVariables = new ArrayList();
		String illegalField = "";
		String strTaskVariables = command.getHandlerId().trim();

		// fields table of the task
		FieldsTable locaLinesTbl = getTask().getDataView().getFieldsTable();

		ArrayList var = splitVariables(strTaskVariables);
		
		for (String varName : (ArrayList<String>) var) {
			boolean exist = false;
		
			// look in the task's field table for the specified variables
			for (int i=0; i < locaLinesTbl.getFieldCount(); i++) {
				DataBuffer tfield = (DataBuffer)locaLinesTbl.getField(i);
				if (varName.equals(tfield.getVariableName())) {
					// cannot support a blob
					if (tfield.getType() != DataType.BLOB_VECTOR && tfield.getType() != DataType.DOTNET) {
						taskVariables.add(tfield);
						exist = true;
					}
					break;
				}
			}
			
			if (!exist) {
				illegalField = varName;
				break; // if at least one field is not usable, give up here
			}
		}

		// A shorter list means the scan broke early; the error is logged, reported to the user and
		// returned as a data source error scope.
		if (taskVariables.size() < var.size()) {
			String msg = String.format("DataViewToDataSource - Illegal task variables specified : %s", illegalField);
			AppLogger.getInstance().logErrorWithDump(msg);
			ClientApp.getInstance().reportError(msg);
			scope = new Scope(MessageKeys.rtStrDataSourceError);
		}
		
		return scope;
	}
	
	public ArrayList getTaskVariables() {
		return taskVariables;
	}

	/**
	 * Empty hooks around the fetch; DataViewUpdateCommand overrides them to open and close its XML
	 * buffer.
	 */
	public void beforeUpdate() {}

	public void afterUpdate() {}

	/**
	 * Callback for handling a record during the iteration process
	 */
	public void onRecord(ClientRecord r) {}

	@Override
	public ScopeBase execute() {
		// get the data from the dataview
		ScopeBase execResult;
		
		// check the task variables (must always exists)
		execResult = validateTaskVariables();
		
		// The fetch runs only when every named variable was found; otherwise the validation error
		// scope is returned unchanged.
		if (execResult.isRoot()) {
			DataSourceCallback callback = new DataSourceCallback(this);
			beforeUpdate();
			FetchDataCommand dfCommand = CommandFactory.createFetchDataCommand(getTask().getTaskId(), callback);
			execResult = getTask().getDataAccessRouter().getLocalAccess().executeCommand(dfCommand);
			// afterUpdate runs whatever result the local fetch returned.
			afterUpdate();
		}
	

		return execResult;
	}

	@Override
	protected Task getTask() {
		return task;
	}

}
