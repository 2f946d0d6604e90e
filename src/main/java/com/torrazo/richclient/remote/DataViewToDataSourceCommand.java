package com.torrazo.richclient.remote;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.CopyDataCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewOperationCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.exp.ExpressionHelper;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.DataTypes;
import com.torrazo.util.ExportFormat;
import com.torrazo.util.MessageKeys;

import java.util.ArrayList;

/**
 * Handles the DataViewToDataSource command. The command copies data from the dataView to another data source
 */
public class DataViewToDataSourceCommand extends RemoteCommand {
	private DataviewOperationCommand operationCommand;
	// the task identified by the command
	BaseTask sourceTask;
	// the task found by the data view name of the command
	BaseTask destinationTask;
	// the data source to which the data should be copied
	DataSourceDef destinationData;

	public DataViewToDataSourceCommand(DataviewOperationCommand commandData) {
		super(commandData);
		operationCommand = commandData;
		// The source task is looked up by the command's task id. The destination task is then
		// resolved relative to it by the operation type's string form.
		sourceTask = (BaseTask) TaskManager.getInstance().getTaskById(commandData.getTaskId());

		try {
			// get the task of the data view: the generation of the command
			destinationTask = ExpressionHelper.findTask(sourceTask,
					String.valueOf(commandData.getOperationType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// get the destination datasource by the destination task and the data source name
		destinationData = ClientApp.getInstance().findDataSource(destinationTask.getFirstIndexValue(),
						commandData.getOperationIndex());
	}

	/**
	 * Returns the destination column definitions as defined in the destination table
	 * @return the destination column definitions, at most numOfSrcColumns of them
	 */
	private ArrayList getDestinationColumns(int numOfSrcColumns) {

		ArrayList result = new ArrayList();
		String[] destColumnNames = operationCommand.getOptions().split(",");

	
		// Caps the count at the number of source columns. Example: 3 source columns and options
		// "a,b,c,d" give at most 3 destination names.
		int numOfDestColumns = (numOfSrcColumns < destColumnNames.length ? numOfSrcColumns : destColumnNames.length);

		for (int i = 0; i < numOfDestColumns; i++) {
			// Destination names are tried in the order the options list them. The first
			// data-source field with an exactly equal name is taken.
			for (DbField field : (ArrayList<DbField>) destinationData.fields) {
				if (field.getName().equals(destColumnNames[i])) {
					result.add(field);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Check that the destination data source has all the destination columns which are specified in the command
	 * @return true iff the data source has all the destination columns
	 */
	private boolean hasValidDestinationColumns() {
		// Options are split on commas with no trimming, so names must match exactly.
		String[] destColumnNames = operationCommand.getOptions().split(",");
		boolean isValid = false;
		for (String column : destColumnNames) {
			isValid = false;
			for (DbField fdef : (ArrayList<DbField>) destinationData.fields) {
				if (column.equals(fdef.getName())) {
					isValid = true;
					break;
				}
			}
			if (!isValid) {
				String msg = String
						.format("DataViewToDataSource - Illegal destination columns specified : %s",
								column);
				AppLogger.getInstance().logError(msg);
				ClientApp.getInstance().reportError(msg);
				// Stops at the first missing column, so only that one is logged and reported.
				break;
			}
		}
		return isValid;
	}

	/**
	 * Returns true iff all the source column types are compatible with the destination column types
	 * @param sourceColumns
	 *            - list of source column definitions
	 * @param destColumns
	 *            - list of destination column definitions
	 * @return true iff all the source column types are compatible with the destination column types
	 */
	private boolean areTypesCompatible(ArrayList sourceColumns,
			ArrayList destColumns) {
		boolean result = false;

		// Columns are paired by position. Iterating over destColumns keeps i within sourceColumns,
		// because getDestinationColumns never returns more entries than there are source columns.
		for (int i = 0; i < destColumns.size(); i++) {
			DataType sourceColumnType = ((FieldHeader) sourceColumns.get(i))
					.getType();
			DataType destColumnType = DataType.fromStorage(((DbField) destColumns
					.get(i)).getDataType());
			// Stops at the first incompatible pair. An empty destColumns leaves the result false.
			result = DataTypes.areCompatible(sourceColumnType, destColumnType);
			if (!result)
				break;
		}

		return result;
	}

	/**
	 * Check that the source task has all the source columns which are specified in the command
	 * @return true iff the task has all the source columns
	 */
	private boolean hasValidSourceColumns() {
		boolean isValid;
		// Source names come from the handler id as a comma-separated list, matched exactly against
		// variable names.
		String[] sourceColumnNames = operationCommand.getHandlerId().split(",");

		// Names are looked up in destinationTask's field table, the same table getSourceColumns
		// reads.
		FieldsTable fTable = destinationTask.getDataContainer().getFields();
		isValid = false;
		int idx;

		for (String column : sourceColumnNames) {
			isValid = false;
			for (idx = 0; idx < fTable.getFieldCount(); ++idx) {
				if (column.equals(fTable.getField(idx).getVarName())) {
					isValid = true;
					break;
				}
			}
			if (!isValid) {
				String msg = String
						.format("DataViewToDataSource - Illegal source columns specified : %s",
								column);
				AppLogger.getInstance().logError(msg);
				ClientApp.getInstance().reportError(msg);
				// Stops at the first missing column, so only that one is logged and reported.
				break;
			}
		}
		return isValid;
	}

	/**
	 * Returns the source column definitions
	 * @return the source column definitions
	 */
	private ArrayList getSourceColumns() {
		ArrayList result = new ArrayList();

		// Keeps the order of the handler id list. Names with no matching field are skipped.
		String[] columnNames = operationCommand.getHandlerId().split(",");
		for (String colName : columnNames) {
			for (int i = 0; i < destinationTask.getDataContainer().getFields().getFieldCount(); i++) {
				FieldHeader fDef = destinationTask.getDataContainer().getFields()
						.getField(i);
				if (fDef.getVarName().equals(colName)) {
					result.add(fDef);
					break;
				}
			}
		}

		return result;
	}

	@Override
	public ScopeBase execute() {

		com.torrazo.richclient.util.Scope result = new Scope();

		// destinationData is null when the destination data source could not be resolved
		if (destinationData == null) {
			// The data source is looked up again to tell the two failures apart. If the lookup
			// still yields nothing, the data source is invalid. Otherwise the failure is reported
			// as both data sources being on the server database.
			if (ClientApp.getInstance().findDataSource(destinationTask.getFirstIndexValue(), operationCommand
					.getOperationIndex()) == null) {
				AppLogger.getInstance().logError("DataViewToDataSource - Invalid data source." );
				ClientApp.getInstance().reportError("DataViewToDataSource - Invalid data source." );
			} else {
				AppLogger.getInstance().logError("DataViewToDataSource- The main data source and destination data source cannot both be on the server database");
				ClientApp.getInstance().reportError("DataViewToDataSource- The main data source and destination data source cannot both be on the server database");
			}
			result = new Scope(MessageKeys.operationFailed);

		} else if (hasValidSourceColumns() && hasValidDestinationColumns()) {
			ArrayList sourceColumns = getSourceColumns();
			ArrayList destColumns = getDestinationColumns(sourceColumns
					.size());

			if (!areTypesCompatible(sourceColumns, destColumns)) {
				AppLogger.getInstance().logError("DataViewToDataSource - Source and destination types are incompatible." );
				ClientApp.getInstance().reportError("DataViewToDataSource - Source and destination types are incompatible." );
				result = new Scope(MessageKeys.operationFailed);
			} else {
				// Joins the destination aliases with commas. Aliases A and B give "A,B".
				String colList = "";
				boolean firstColumnAppended = true;
				for (DbField column : (ArrayList<DbField>) destColumns) {
					if (firstColumnAppended) {
						firstColumnAppended = false;
					} else {
						colList += ",";
					}
					colList += column.getAlias();
				}

				// The source task's data is first exported to a client file. That file then feeds
				// the copy command.
				String resFilePath = ClientApp.getInstance().getExporter()
						.exportToFile(sourceTask, String.valueOf(operationCommand.getOperationType()),
								operationCommand.getHandlerId(),
								ExportFormat.CLIENT_FILE,
								operationCommand.getOperationIndex(), colList);

				// If no file path comes back, no copy runs, and the result stays an empty scope
				// rather than operationFailed.
				if (!StringUtils.isNullOrEmpty(resFilePath)) {
					// Insert data to the destination task's data source
					CopyDataCommand copyCommand = CommandFactory.createCopyDataCommand(
							destinationTask.getTaskId(),
							operationCommand.getHandlerId(),
							operationCommand.getOperationIndex(), operationCommand
									.getValue(), operationCommand.getOptions(),
							resFilePath, sourceColumns, destColumns);

					// The copy is executed through the source task's local data access, which
					// requires sourceTask to be a Task.
					result = ((Task) sourceTask).getDataAccessRouter().getLocalAccess()
							.executeCommand(copyCommand);
				}
			}
		} else {
			result = new Scope(MessageKeys.operationFailed);
		}
		return result;
	}
}
