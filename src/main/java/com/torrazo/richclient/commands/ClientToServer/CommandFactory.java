/*
 * Static builders for the client-to-server commands. Each method creates one command object,
 * copies its arguments into the command's setters (sometimes under different names), adds fixed
 * values where needed and returns it. The methods share no state and can be called in any order.
 * Serialization happens later in each command's buildAttributes, so the values stored here decide
 * which XML attributes appear, as with the dit index or expression length defaults. The sort
 * overload that takes an ExpressionList is the only builder that parses its input, and it falls
 * back to defaults when parsing fails.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;
import com.torrazo.util.ExportFormat;
import com.torrazo.util.LocateMode;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Command's factory for creating commands which are used for
 * communication with server.
 */

public class CommandFactory {
	public static RecomputeCommand createRecomputeCommand(String taskId, int recomputeUnit, boolean ignoreSubformSet) {
		RecomputeCommand command = new RecomputeCommand();
		command.setTaskId(taskId);
		command.setRecomputeUnit(recomputeUnit);
		command.setIgnoreSubform(ignoreSubformSet);
		return command;
	}

	/**
	 * recomputeId is stored through setCount, and clsInfo is stored as the unit.
	 */
	public static RecomputeUnitCommand createRecomputeUnitCommand(String taskId, ClassIdKey clsInfo, int recomputeId) {
		RecomputeUnitCommand command = new RecomputeUnitCommand();
		command.setTaskId(taskId);
		command.setUnit(clsInfo);
		command.setCount(recomputeId);
		return command;
	}

	/**
	 * Sorts at the current location, stores the int sortingFields as the index and marks the
	 * command sorted, which the ExpressionList overload below never does.
	 */
	public static SortTaskCommand createSortTaskCommand(String taskId, int fieldId, int eventId, int sortingFields) {
		SortTaskCommand command = new SortTaskCommand(fieldId);
		command.setTaskId(taskId);
		command.setSortInfo(LocateMode.CURRENT_LOCATION);
		command.setEventId(eventId);
		command.setSorted(true);
		command.setIndex(sortingFields);
		return command;
	}

	/**
	 * Starts from the current location and origSortingFields as the index, then overrides the
	 * locate mode and keep-user-sort flag from sortingFields when it has items; a null or empty
	 * list leaves those defaults.
	 */
	public static SortTaskCommand createSortTaskCommand(String taskId, int fldId, int origSortingFields,
			ExpressionList sortingFields, int eventId) {
		SortTaskCommand command = new SortTaskCommand(fldId);
		command.setTaskId(taskId);
		command.setSortInfo(LocateMode.CURRENT_LOCATION);
		command.setEventId(eventId);
		command.setIndex(origSortingFields);
		if (sortingFields != null && sortingFields.getSize() != 0) {
			// first parameter is key index
			try {
				// The first item is formatted as a numeric string and converted to an int; for
				// example, an item formatting to 2 gives keyIndex 2, and fromCode(3) is used
				// because locate codes are one based.
				int keyIndex = new KeyBuilder(sortingFields.formatItem(0, DataType.NUMERIC, 0)).toInt();
				command.setSortInfo(LocateMode.fromCode(keyIndex + 1)); // 1 based
			} catch (RuntimeException e) {
				command.setSortInfo(LocateMode.CURRENT_LOCATION);
			}
			// second parameter is KeepUserSort
			if (sortingFields.getSize() > 1) {
				try {
					// The second item is read only when present, and it counts as true only if its
					// boolean formatting is exactly the string 1.
					boolean keepUserSort = sortingFields.formatItem(1, DataType.BOOLEAN, 0).equals("1");
					command.setKeepUserSort(keepUserSort);
				} catch (RuntimeException e) {
					// A failed read of the second item turns keep-user-sort off.
					command.setKeepUserSort(false);
				}
			}
		}
		return command;
	}

	/**
	 * fldId becomes the object id, and the object data is fixed to the current location.
	 */
	public static ObjectCommand createObjectCommand(String taskId, int fldId, int eventId) {
		ObjectCommand command = new ObjectCommand();
		command.setTaskId(taskId);
		command.setObjectId(fldId);
		command.setObjectData(LocateMode.CURRENT_LOCATION);
		command.setEventId(eventId);
		return command;
	}

	public static RollbackCommand createRollbackCommand(String taskId, RollbackType rollbackType) {
		RollbackCommand cmd = new RollbackCommand();
		cmd.setTaskId(taskId);
		cmd.setRollbackType(rollbackType);
		return cmd;
	}

	/**
	 * connCode is stored as the command name, params as bind values and resultFields as the
	 * expected columns.
	 */
	public static SqlExecuteCommand createSqlExecuteCommand(String statement, String connCode, DataType[] params,
			DbField[] resultFields) {
		SqlExecuteCommand cmd = new SqlExecuteCommand();
		cmd.setSql(statement);
		cmd.setName(connCode);
		cmd.setBindValues(params);
		cmd.setColumns(resultFields);
		return cmd;
	}

	/**
	 * The transaction owner is stored as the task id.
	 */
	public static SetTransactionStateCommand createSetTransactionStateCommand(String transactionOwner,
			boolean transactionActive) {
		SetTransactionStateCommand command = new SetTransactionStateCommand();
		command.setTaskId(transactionOwner);
		command.setTransactionActive(transactionActive);
		return command;
	}

	/**
	 * Unlike the task sort builders, the subform sort uses the task's own locate mode rather than
	 * the current location.
	 */
	public static SubformSortCommand createSubformSortCommand(String task, String sortedSubtaskId, boolean toSort) {
		SubformSortCommand command = new SubformSortCommand();
		command.setTaskId(task);
		command.setSubformTask(sortedSubtaskId);
		command.setSubformSorted(toSort);
		command.setSortInfo(LocateMode.USE_TASK_LOCATE);
		return command;
	}

	/**
	 * isNestedTransaction is stored as the reversible flag and isolationLevel as the level
	 * character.
	 */
	public static TransactionCommand createTransactionCommand(char operation, String transactionTaskId,
			boolean isNestedTransaction, char isolationLevel) {
		TransactionCommand command = new TransactionCommand();
		command.setTaskId(transactionTaskId);
		command.setOper(operation);
		command.setReversible(isNestedTransaction);
		command.setLevel(isolationLevel);
		return command;
	}

	public static UnloadCommand createUnloadCommand() {
		return new UnloadCommand();
	}

	/**
	 * mode is stored as the task variable list, and destType as the destination data source.
	 */
	public static CopyDataCommand createCopyDataCommand(String taskId, String mode, int destType, String destFile,
			String destClassFields, String viewName, ArrayList destFields, ArrayList srcFields) {
		CopyDataCommand command = new CopyDataCommand();
		command.setTaskId(taskId);
		command.setTaskVarList(mode);
		command.setDestDataSource(destType);
		command.setDestDataSourceName(destFile);
		command.setDestColumnList(destClassFields);
		command.setSourceDataView(viewName);
		command.setDestFields(destFields);
		command.setSourceFields(srcFields);
		return command;
	}

	/**
	 * containsResourcesOnly is stored through setVerified.
	 */
	public static VerifyCacheCommand createVerifyCacheCommand(Hashtable cacheInfo, boolean containsResourcesOnly) {
		VerifyCacheCommand cmd = new VerifyCacheCommand();
		cmd.setCacheEntries(cacheInfo);
		cmd.setVerified(containsResourcesOnly);
		return cmd;
	}

	public static ErrorMessageCommand createErrorMessageCommand(String errTaskId, String errMsg) {
		ErrorMessageCommand command = new ErrorMessageCommand();
		command.setTaskId(errTaskId);
		command.setErrorMessage(errMsg);
		return command;
	}

	public static AddUserRangeCommand createAddUserRangeCommand(String taskId, RangeFilter rangeObj) {
		AddUserRangeCommand command = new AddUserRangeCommand();
		command.setTaskId(taskId);
		command.setRange(rangeObj);
		return command;

	}

	public static AddUserSortCommand createAddUserSortCommand(String taskId, SortEntry sortEntry) {
		AddUserSortCommand command = new AddUserSortCommand();
		command.setTaskId(taskId);
		command.setSortInfo(sortEntry);
		return command;

	}

	/**
	 * isExit sets the exit-by-menu flag and isExitObject sets the exit object flag.
	 */
	public static ExitCommand createExitCommand(String taskId, boolean isExit, boolean isExitObject) {
		ExitCommand command = new ExitCommand();
		command.setTaskId(taskId);
		command.setExitByMenu(isExit);
		command.setExitObject(isExitObject);
		return command;
	}

	/**
	 * Identifies the row by number and table name only; no task id is set.
	 */
	public static DbDeleteCommand createDbDeleteCommand(int rowNum, String tblName) {
		DbDeleteCommand command = new DbDeleteCommand();
		command.setRowId(rowNum);
		command.setTableName(tblName);
		return command;
	}

	/**
	 * Arguments are remapped: extraData1 becomes the direction, direction becomes the event id,
	 * extraData2 the end row and extraData3 plus one the start row; for example, an extraData3 of
	 * 9 gives start row 10.
	 */
	public static ScrollCommand createScrollCommand(String taskId, int extraData1, int extraData2, int extraData3,
			int direction) {
		ScrollCommand command = new ScrollCommand();
		command.setTaskId(taskId);
		command.setEndRow(extraData2);
		command.setStartRow(extraData3+1);
		command.setEventId(direction);
		command.setDirection(extraData1);
		return command;
	}

	/**
	 * isFldIdRelevant controls whether ObjectEventCommand adds its object attribute when
	 * serialized.
	 */
	public static ObjectEventCommand createObjectEventCommand(String taskId, boolean isFldIdRelevant, int eventId) {
		ObjectEventCommand command = new ObjectEventCommand();
		command.setTaskId(taskId);
		command.setSendObject(isFldIdRelevant);
		command.setEventId(eventId);
		return command;
	}

	/**
	 * Produces a dataview command with its type fixed to dataview-to-datasource; fieldName is kept
	 * as the handler id and fieldIndex as the operation index.
	 */
	public static DataviewOperationCommand createDataviewOperationCommand(String taskId, int operationNum,
			String fieldName, int fieldIndex, String value, String options) {
		DataviewOperationCommand command = new DataviewOperationCommand(ViewCommand.DATAVIEW_TO_DATASOURCE);
		command.setTaskId(taskId);
		command.setOperationType(operationNum);
		command.setHandlerId(fieldName);
		command.setOperationIndex(fieldIndex);
		command.setValue(value);
		command.setOptions(options);
		return command;
	}

	/**
	 * clientChangeNotify sets the dataview type; the result is not written out because
	 * DataviewCommand.shouldWrite returns false.
	 */
	public static DataviewCommand createDataviewCommand(String taskId, ViewCommand clientChangeNotify) {
		DataviewCommand command = new DataviewCommand();
		command.setDataviewType(clientChangeNotify);
		command.setTaskId(taskId);
		return command;
	}

	public static EvaluateCommand createEvaluateCommand(String taskId, DataType expressionType,
			int expressionIndex, int expSrcFldDecPrecision, Task mprgSource) {
		EvaluateCommand command = new EvaluateCommand();
		command.setTaskId(taskId);
		command.setExpressionIndex(expressionIndex);
		command.setExpressionType(expressionType);
		command.setSource(mprgSource);
		// Only a positive precision is stored; zero or a negative value leaves the
		// Integer.MIN_VALUE default from EvaluateCommand's constructor, so no length is appended
		// to exptype.
		if (expSrcFldDecPrecision > 0)
			command.setExpressionLength(expSrcFldDecPrecision);
		return command;
	}

	/**
	 * eventId goes to the EventCommand constructor, which stores it as the field id written as
	 * magicevent; the command's own event id stays 0, so no clientrecid attribute is written.
	 */
	public static EventCommand createEventCommand(String taskId, int eventId) {
		EventCommand command = new EventCommand(eventId);
		command.setTaskId(taskId);
		return command;
	}

	/**
	 * An empty oldVal is replaced by a single space, while null stays null and ExecOperCommand
	 * then omits the val attribute; ditIdx replaces the Integer.MIN_VALUE default, which would
	 * suppress ditidx.
	 */
	public static ExecOperCommand createExecOperCommand(String taskId, String fieldId, int operationIdx, int ditIdx,
			String oldVal) {
		ExecOperCommand command = new ExecOperCommand();
		command.setOperationIndex(operationIdx);
		command.setTaskId(taskId);
		command.setHandlerId(fieldId);
		command.setDitIndex(ditIdx);
		// empty values are sent as ' '
		if (oldVal != null && oldVal.length() == 0)
			command.setValue(" ");
		else
			command.setValue(oldVal);
		return command;
	}

	/**
	 * The three tree strings are stored as given, and ExpandCommand escapes them when writing.
	 */
	public static ExpandCommand createExpandCommand(String taskId, String treePath, String localTreeValues,
			String localTreeIsNulls) {
		ExpandCommand command = new ExpandCommand();
		command.setTaskId(taskId);
		command.setTreePath(treePath);
		command.setTreeValues(localTreeValues);
		command.setTreeIsNulls(localTreeIsNulls);
		return command;
	}

	/**
	 * FetchDataCommand fixes its dataview type to fetch-all; dataConsumer is stored on the command
	 * as given.
	 */
	public static FetchDataCommand createFetchDataCommand(String taskId, DataConsumer dataConsumer) {
		FetchDataCommand command = new FetchDataCommand();
		command.setTaskId(taskId);
		command.setDataConsumer(dataConsumer);
		return command;
	}

	/**
	 * Values are remapped for ExportCommand: mode becomes generation, mprgSource the task variable
	 * list and filterId the destination data source.
	 */
	public static ExportCommand createExportCommand(String taskId, String mode, String mprgSource,
			ExportFormat exportFormat, int filterId, String indexes) {
		ExportCommand command = new ExportCommand();
		command.setTaskId(taskId);
		command.setGeneration(mode);
		command.setTaskVarList(mprgSource);
		command.setOutputType(exportFormat);
		command.setDestDataSource(filterId);
		command.setSelectedIndexes(indexes);
		return command;
	}

	/**
	 * isLeading is stored as the reset-search flag, which SearchCommand writes as resetSearch=1;
	 * fieldId becomes the search field id.
	 */
	public static SearchCommand createSearchCommand(String taskId, int ditIndex, String searchValue, boolean isLeading,
			int fieldId) {
		SearchCommand command = new SearchCommand();
		command.setTaskId(taskId);
		command.setDitIndex(ditIndex);
		command.setSearchString(searchValue);
		command.setResetSearch(isLeading);
		command.setSearchFieldId(fieldId);
		return command;
	}

	/**
	 * Returns a command from the ServerToClient package, built from the task id only.
	 */
	public static Command createSwitchTaskCommand(String taskId) {
		return new com.torrazo.richclient.commands.ServerToClient.SwitchTaskCommand(taskId);
	}

	/**
	 * Delegates to the ServerToClient RunTaskCommand constructor, passing an empty string before
	 * the program name and a fixed 0 after the run flags.
	 */
	public static Command createRunTaskCommand(String programName, ExpressionList expParamsList, DataBuffer formTemplate,
			boolean isModal, String callerTransactionOwner, String newObjectName, int cachedTaskId, String runFlags) {
		return new com.torrazo.richclient.commands.ServerToClient.RunTaskCommand("",programName, expParamsList, formTemplate, isModal, callerTransactionOwner,
				newObjectName, cachedTaskId, runFlags,"0");
		
	}
	public static AbortNonOfflineTasksCommand createAbortNonOfflineTasksCommand() {
		return new AbortNonOfflineTasksCommand();
	}

	public static ReversibleCommand createReversibleCommand(String taskId, boolean reversible) {
		ReversibleCommand command = new ReversibleCommand();
		command.setTaskId(taskId);
		command.setEnabled(reversible);
		return command;
	}

	/**
	 * fieldId is stored through setCount.
	 */
	public static CountCommand createCountCommand(String taskId, int fieldId) {
		CountCommand command = new CountCommand();
		command.setTaskId(taskId);
		command.setCount(fieldId);
		return command;
	}
	public static AddUserLocateCommand createAddUserLocateCommand(String taskId, RangeFilter rangeObj) {
		AddUserLocateCommand command = new AddUserLocateCommand();
		command.setTaskId(taskId);
		command.setRange(rangeObj);
		return command;
	}
	/**
	 * The task id is passed to the constructor instead of through a setter.
	 */
	public static DbDisconnectCommand createDbDisconnectCommand(String taskId) {
		return new DbDisconnectCommand(taskId);
	}

	public static ExecMenuCommand createExecMenuCommand(String taskId, int menuItemUid, int menuItemComp) {
		ExecMenuCommand command = new ExecMenuCommand();
		command.setMenuUid(menuItemUid);
		command.setMenuComp(menuItemComp);
		command.setTaskId(taskId);
		return command;
	}

	/**
	 * Builds the same command, with the same settings, as createAddUserLocateCommand.
	 */
	public static AddUserLocateCommand createAddUserLocateCommandForRange(String taskId, RangeFilter rangeObj) {
		AddUserLocateCommand command = new AddUserLocateCommand();
		command.setTaskId(taskId);
		command.setRange(rangeObj);
		return command;
	}

	public static CachedFileQueryCommand createCachedFileQueryCommand(String pathAndFileName) {
		CachedFileQueryCommand command = new CachedFileQueryCommand();
		command.setFilePath(pathAndFileName);
		return command;		
	}

	public static GlobalParamsCommand createGlobalParamsCommand() {
		return new GlobalParamsCommand();
	}

	/**
	 * inParameter is later escaped into the iniputParam attribute by InputForceWriteCommand.
	 */
	public static InputForceWriteCommand createInputForceWriteCommand(String inParameter) {
		InputForceWriteCommand command = new InputForceWriteCommand();
		command.setInputParam(inParameter);
		return command;				
	}

} // factory class
