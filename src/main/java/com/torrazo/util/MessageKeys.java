/*
 * Pairs each runtime message key with a default English text. The key constants are the strings
 * that texts are looked up by. The messages array lists one Message for each of them, in the order
 * they are declared, and ends with one more entry whose key comes from MsgInterface rather than
 * from a constant here. To add a message, declare its key and add a matching entry to the array,
 * or the key has no default text.
 */
package com.torrazo.util;

/**
 * MessageKeys holds the keys of the runtime's messages and their default texts.
 * The texts are loaded into the language data, where the server's translation may replace them.
 */
public class MessageKeys {

	/** a message key and its default text */
	public static class Message {
		/**
		 * The lookup string of the text. For entries built from the constants below, it is the
		 * constant's value, such as "FMERROR_STR_DUP_KEY", not the Java name of the constant.
		 */
		public final String key;
		/**
		 * The default text for the key. Besides plain sentences it can hold a format placeholder
		 * (%s) or two words joined by a comma, so it is not always a whole sentence.
		 */
		public final String value;

		/**
		 * Stores both strings as given, with no check for null, empty or repeated keys.
		 */
		public Message(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Lookup goes by the string value, not the Java name: renaming a constant is harmless, but
	 * changing its value breaks the link with any text stored under the old key. Most values are
	 * the constant's name in upper case with underscores, e.g. rtStrNoRecsInRng gives
	 * "RT_STR_NO_RECS_IN_RNG".
	 */
	public static final String strClientDbDelOperationFailed = "STR_CLIENT_DB_DEL_OPERATION_FAILED";
	public static final String rtStrDataSourceError = "RT_STR_DATA_SOURCE_ERROR";
	public static final String strDataviewToDatasourceOperationFailed = "STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED";
	public static final String rtStrNonModifiable = "RT_STR_NON_MODIFIABLE";
	public static final String operationFailed = "OPERATION_FAILED";
	public static final String rtStrNoRecsInRng = "RT_STR_NO_RECS_IN_RNG";
	public static final String locateStrErrEof = "LOCATE_STR_ERR_EOF";
	/**
	 * The fmError constants drop the "_STR" that their values keep, e.g. fmErrorFilNotExist gives
	 * "FMERROR_STR_FIL_NOT_EXIST". New file-manager keys should keep that value pattern.
	 */
	public static final String fmErrorFilNotExist = "FMERROR_STR_FIL_NOT_EXIST";
	public static final String fmErrorExecSql = "FMERROR_STR_EXEC_SQL";
	public static final String fmErrorBadName = "FMERROR_STR_BAD_NAME";
	public static final String strRngTxt = "STR_RNG_TXT";
	/**
	 * The default text has one %s slot, so it must be formatted with one argument before it is
	 * shown. For example, String.format with the argument "42" gives "An error occurred (error
	 * code 42)."
	 */
	public static final String strGenericErrorMessage = "STR_GENERIC_ERROR_MESSAGE";
	public static final String strErrInaccessibleUrl = "STR_ERR_INACCESSIBLE_URL";
	public static final String strClientDbDisconnectDatasourceOpen = "STR_CLIENT_DB_DISCONNECT_DATASOURCE_OPEN";
	public static final String strClientDbDisconnectDatasourceNotExist = "STR_CLIENT_DB_DISCONNECT_DATASOURCE_NOT_EXIST";
	public static final String rtStrNoCreateOnTree = "RT_STR_NO_CREATE_ON_TREE";
	public static final String rtStrModeNotallowed = "RT_STR_MODE_NOTALLOWED";
	public static final String fmErrorUpdateFail = "FMERROR_STR_UPDATE_FAIL";
	public static final String fmErrorUnusableFile = "FMERROR_STR_UNUSABLE_FILE";
	public static final String fmErrorUnlocked = "FMERROR_STR_UNLOCKED";
	public static final String fmErrorTriggerFail = "FMERROR_STR_TRIGGER_FAIL";
	public static final String fmErrorTransOpenFailed = "FMERROR_STR_TRANS_OPEN_FAILED";
	public static final String fmErrorTransOpen = "FMERROR_STR_TRANS_OPEN";
	public static final String fmErrorTargetFileExist = "FMERROR_STR_TARGET_FILE_EXIST";
	public static final String fmErrorRsrcLocked = "FMERROR_STR_RSRC_LOCKED";
	public static final String fmErrorReopen = "FMERROR_STR_REOPEN";
	public static final String fmErrorRecLockedNow = "FMERROR_STR_REC_LOCKED_NOW";
	public static final String fmErrorRecLockedNobuf = "FMERROR_STR_REC_LOCKED_NOBUF";
	public static final String fmErrorRecLocked = "FMERROR_STR_REC_LOCKED";
	public static final String fmErrorReadOnly = "FMERROR_STR_READ_ONLY";
	public static final String fmErrorNoRowsAffected = "FMERROR_STR_NO_ROWS_AFFECTED";
	public static final String fmErrorNoHdls = "FMERROR_STR_NO_HDLS";
	public static final String fmErrorNoDef = "FMERROR_STR_NO_DEF";
	public static final String fmErrorNoDatabase = "FMERROR_STR_NO_DATABASE";
	public static final String fmErrorModifyWithinTrans = "FMERROR_STR_MODIFY_WITHIN_TRANS";
	public static final String fmErrorMaxConnsReached = "FMERROR_STR_MAX_CONNS_REACHED";
	public static final String fmErrorInvalidPassword = "FMERROR_STR_INVALID_PASSWORD";
	public static final String fmErrorInvalidOwnr = "FMERROR_STR_INVALID_OWNR";
	public static final String fmErrorInsertFail = "FMERROR_STR_INSERT_FAIL";
	public static final String fmErrorFileLocked = "FMERROR_STR_FILE_LOCKED";
	public static final String fmErrorFileIsView = "FMERROR_STR_FILE_IS_VIEW";
	public static final String fmErrorExtuseMuluCnflct = "FMERROR_STR_EXTUSE_MULU_CNFLCT";
	public static final String fmErrorDupKey = "FMERROR_STR_DUP_KEY";
	public static final String fmErrorDeleteFail = "FMERROR_STR_DELETE_FAIL";
	public static final String fmErrorDeadlock = "FMERROR_STR_DEADLOCK";
	public static final String fmErrorDbmsSortFail = "FMERROR_STR_DBMS_SORT_FAIL";
	public static final String fmErrorDbmsAlterFail = "FMERROR_STR_DBMS_ALTER_FAIL";
	public static final String fmErrorDbProt = "FMERROR_STR_DB_PROT";
	public static final String fmErrorDbGwVersionCnflct = "FMERROR_STR_DB_GW_VERSION_CNFLCT";
	public static final String fmErrorDbCanotRemove = "FMERROR_STR_DB_CANOT_REMOVE";
	public static final String fmErrorDbCanotCopy = "FMERROR_STR_DB_CANOT_COPY";
	public static final String fmErrorDbBadSqlCmd = "FMERROR_STR_DB_BAD_SQL_CMD";
	public static final String fmErrorDbBadQuery = "FMERROR_STR_DB_BAD_QUERY";
	public static final String fmErrorConstraintFail = "FMERROR_STR_CONSTRAINT_FAIL";
	public static final String fmErrorCommit = "FMERROR_STR_COMMIT";
	public static final String fmErrorClrOwnrFail = "FMERROR_STR_CLR_OWNR_FAIL";
	public static final String fmErrorCannotRename = "FMERROR_STR_CANNOT_RENAME";
	public static final String fmErrorCacheTooBig = "FMERROR_STR_CACHE_TOO_BIG";
	public static final String fmErrorBadLogin = "FMERROR_STR_BAD_LOGIN";
	public static final String fmErrorBadLockOpen = "FMERROR_STR_BAD_LOCK_OPEN";
	public static final String fmErrorBadDbInitFailed = "FMERROR_STR_BAD_DB_INIT_FAILED";
	/**
	 * The fmErrorBad constants carry a doubled "Bad" in both the name and the value, e.g.
	 * "FMERROR_STR_BAD_BAD_OPEN". The value must stay exactly as it is, because it is the lookup
	 * string.
	 */
	public static final String fmErrorBadDamaged = "FMERROR_STR_BAD_DAMAGED";
	public static final String fmErrorBadBadOpen = "FMERROR_STR_BAD_BAD_OPEN";
	public static final String fmErrorBadBadDef = "FMERROR_STR_BAD_BAD_DEF";
	public static final String fmErrorBadBadCreate = "FMERROR_STR_BAD_BAD_CREATE";
	public static final String fmErrorBadBadClose = "FMERROR_STR_BAD_BAD_CLOSE";
	public static final String dnErrMdiFrameIsnotOpened = "DN_ERR_MDI_FRAME_ISNOT_OPENED";
	public static final String ditdefStrErrWindowType = "DITDEF_STR_ERR_WINDOW_TYPE";
	/**
	 * cstioStrErr2 and brktabStrError both default to "Error", but their keys differ, so each can
	 * be given its own text without changing the other.
	 */
	public static final String cstioStrErr2 = "CSTIO_STR_ERR2";
	public static final String confirmStrWindowTitle = "CONFIRM_STR_WINDOW_TITLE";
	public static final String brktabStrError = "BRKTAB_STR_ERROR";
	/**
	 * Its default text is two titles in one string, "Error" and "Warning", joined by a comma. The
	 * comma is part of the text, so a replacement should keep the same two-part form.
	 */
	public static final String brktabStopModeTitle = "BRKTAB_STOP_MODE_TITLE";
	/**
	 * From here, the constants are named in the same upper case as their values, so the name and
	 * the lookup string read alike.
	 */
	public static final String TASK_EXECUTION_NOT_ALLOWED = "TASK_EXECUTION_NOT_ALLOWED";
	public static final String TABLES_INCOMPATIBLE = "TABLES_INCOMPATIBLE";
	/**
	 * The four SERVER_CONFIG_SETTING keys are numbered 1 to 4, and their defaults are "Server",
	 * "Requester", "Application" and "Program" in that order. The number in the key is what tells
	 * the labels apart.
	 */
	public static final String SERVER_CONFIG_SETTING1 = "SERVER_CONFIG_SETTING1";
	public static final String SERVER_CONFIG_SETTING2 = "SERVER_CONFIG_SETTING2";
	public static final String SERVER_CONFIG_SETTING3 = "SERVER_CONFIG_SETTING3";
	public static final String SERVER_CONFIG_SETTING4 = "SERVER_CONFIG_SETTING4";
	public static final String INVALID_SOURCES = "INVALID_SOURCES";
	/**
	 * edtErrStrBadDate and edtErrStrBadTime give the default texts "Invalid date." and "Invalid
	 * time." for dates and times that fail to parse.
	 */
	public static final String edtErrStrBadDate = "EDT_ERR_STR_BAD_DATE";
	public static final String edtErrStrBadTime = "EDT_ERR_STR_BAD_TIME";

	/**
	 * Each entry refers to its key through the constant rather than repeating the string, so a
	 * key's value is written only once. Entries follow the order in which the constants are
	 * declared, and the last entry takes its key from MsgInterface. final fixes only which array
	 * this field holds.
	 */
	public static final Message[] messages = {
		new Message(strClientDbDelOperationFailed, "Failed to delete the table from the local database."),
		new Message(rtStrDataSourceError, "Data source error."),
		new Message(strDataviewToDatasourceOperationFailed, "DataView to DataSource operation failed."),
		new Message(rtStrNonModifiable, "Record cannot be modified."),
		new Message(operationFailed, "Operation failed."),
		new Message(rtStrNoRecsInRng, "No records in range."),
		new Message(locateStrErrEof, "Locate: record not found."),
		new Message(fmErrorFilNotExist, "File does not exist."),
		new Message(fmErrorExecSql, "Failed to execute SQL statement."),
		new Message(fmErrorBadName, "Bad file name."),
		new Message(strRngTxt, "Value is out of range."),
		new Message(strGenericErrorMessage, "An error occurred (error code %s)."),
		new Message(strErrInaccessibleUrl, "The server could not be reached."),
		new Message(strClientDbDisconnectDatasourceOpen, "Cannot disconnect: the data source is open."),
		new Message(strClientDbDisconnectDatasourceNotExist, "Cannot disconnect: the data source does not exist."),
		new Message(rtStrNoCreateOnTree, "Create mode is not allowed on a tree."),
		new Message(rtStrModeNotallowed, "The mode is not allowed."),
		new Message(fmErrorUpdateFail, "Update failed."),
		new Message(fmErrorUnusableFile, "The file cannot be used."),
		new Message(fmErrorUnlocked, "Record is not locked."),
		new Message(fmErrorTriggerFail, "Trigger failed."),
		new Message(fmErrorTransOpenFailed, "Failed to open a transaction."),
		new Message(fmErrorTransOpen, "A transaction is open."),
		new Message(fmErrorTargetFileExist, "The target file already exists."),
		new Message(fmErrorRsrcLocked, "The resource is locked."),
		new Message(fmErrorReopen, "The file is already open."),
		new Message(fmErrorRecLockedNow, "The record is locked now."),
		new Message(fmErrorRecLockedNobuf, "The record is locked (no buffer)."),
		new Message(fmErrorRecLocked, "The record is locked."),
		new Message(fmErrorReadOnly, "The file is read only."),
		new Message(fmErrorNoRowsAffected, "No rows were affected."),
		new Message(fmErrorNoHdls, "No more handles are available."),
		new Message(fmErrorNoDef, "The file has no definition."),
		new Message(fmErrorNoDatabase, "The database does not exist."),
		new Message(fmErrorModifyWithinTrans, "Cannot modify within a transaction."),
		new Message(fmErrorMaxConnsReached, "The maximum number of connections was reached."),
		new Message(fmErrorInvalidPassword, "Invalid password."),
		new Message(fmErrorInvalidOwnr, "Invalid owner."),
		new Message(fmErrorInsertFail, "Insert failed."),
		new Message(fmErrorFileLocked, "The file is locked."),
		new Message(fmErrorFileIsView, "The file is a view."),
		new Message(fmErrorExtuseMuluCnflct, "Exclusive use conflicts with multi-user access."),
		new Message(fmErrorDupKey, "Duplicate key."),
		new Message(fmErrorDeleteFail, "Delete failed."),
		new Message(fmErrorDeadlock, "Deadlock."),
		new Message(fmErrorDbmsSortFail, "The database failed to sort."),
		new Message(fmErrorDbmsAlterFail, "The database failed to alter the table."),
		new Message(fmErrorDbProt, "The database is protected."),
		new Message(fmErrorDbGwVersionCnflct, "Database gateway version conflict."),
		new Message(fmErrorDbCanotRemove, "Cannot remove the table."),
		new Message(fmErrorDbCanotCopy, "Cannot copy the table."),
		new Message(fmErrorDbBadSqlCmd, "Bad SQL command."),
		new Message(fmErrorDbBadQuery, "Bad query."),
		new Message(fmErrorConstraintFail, "Constraint failed."),
		new Message(fmErrorCommit, "Commit failed."),
		new Message(fmErrorClrOwnrFail, "Failed to clear the owner."),
		new Message(fmErrorCannotRename, "Cannot rename the file."),
		new Message(fmErrorCacheTooBig, "The cache is too big."),
		new Message(fmErrorBadLogin, "Bad login."),
		new Message(fmErrorBadLockOpen, "Failed to open the lock."),
		new Message(fmErrorBadDbInitFailed, "Database initialization failed."),
		new Message(fmErrorBadDamaged, "The file is damaged."),
		new Message(fmErrorBadBadOpen, "Failed to open the file."),
		new Message(fmErrorBadBadDef, "Bad file definition."),
		new Message(fmErrorBadBadCreate, "Failed to create the file."),
		new Message(fmErrorBadBadClose, "Failed to close the file."),
		new Message(dnErrMdiFrameIsnotOpened, "The MDI frame is not open."),
		new Message(ditdefStrErrWindowType, "Invalid window type."),
		new Message(cstioStrErr2, "Error"),
		new Message(confirmStrWindowTitle, "Confirmation"),
		new Message(brktabStrError, "Error"),
		new Message(brktabStopModeTitle, "Error,Warning"),
		new Message(TASK_EXECUTION_NOT_ALLOWED, "The task cannot run while offline."),
		new Message(TABLES_INCOMPATIBLE, "The local tables are incompatible with the application."),
		new Message(SERVER_CONFIG_SETTING1, "Server"),
		new Message(SERVER_CONFIG_SETTING2, "Requester"),
		new Message(SERVER_CONFIG_SETTING3, "Application"),
		new Message(SERVER_CONFIG_SETTING4, "Program"),
		new Message(INVALID_SOURCES, "The application sources are invalid."),
		new Message(edtErrStrBadDate, "Invalid date."),
		new Message(edtErrStrBadTime, "Invalid time."),
		new Message(MsgInterface.INTERNAL_EVENT_MENU_MSG, "The state of a menu item of an internal event cannot be changed.")
	};
}
