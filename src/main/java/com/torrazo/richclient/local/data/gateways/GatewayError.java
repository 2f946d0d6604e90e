/*
 * Error value for the local data gateways that turns an ErrorCode into display text. A static
 * table maps each code to a message key, which the client application resolves into a string; when
 * that yields no text, a generic sentence naming the code is used. Optional arguments are appended
 * to the text. As a ScopeBase the error reports its code as its name and its text as its value,
 * and it counts as root only for the catch-all code.
 */
package com.torrazo.richclient.local.data.gateways;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.MessageKeys;

import java.util.HashMap;

public class GatewayError extends ScopeBase {

    /**
     * Placeholder key for codes that have no message key of their own.
     */
    private static String EMPTY = "";

    /**
     * Filled once by the static block and read only by lookupMessage. Several codes share one key:
     * STOP with EXEC_SQL, NOT_EXIST with FILE_NOT_EXIST, and BAD_NAME with STRING_BAD_NAME.
     */
    private static HashMap messages = new HashMap();

    private ErrorCode errorCode;
    /**
     * Null unless set; getValue reads the first two entries when it is present.
     */
    private Object[] args;

    static {
        messages.put(ErrorCode.BAD_INI, MessageKeys.fmErrorBadDbInitFailed);
        messages.put(ErrorCode.BAD_NAME, MessageKeys.fmErrorBadName);
        messages.put(ErrorCode.BAD_CREATE, MessageKeys.fmErrorBadBadCreate);
        messages.put(ErrorCode.DAMAGED, MessageKeys.fmErrorBadDamaged);
        messages.put(ErrorCode.RECORD_LOCKED, MessageKeys.fmErrorRecLocked);
        messages.put(ErrorCode.RECORD_LOCKED_NOW, MessageKeys.fmErrorRecLockedNow);
        messages.put(ErrorCode.RECORD_LOCKED_NO_BUF, MessageKeys.fmErrorRecLockedNobuf);
        messages.put(ErrorCode.UNLOCKED, MessageKeys.fmErrorUnlocked);
        messages.put(ErrorCode.BAD_OPEN, MessageKeys.fmErrorBadBadOpen);
        messages.put(ErrorCode.BAD_CLOSE, MessageKeys.fmErrorBadBadClose);
        messages.put(ErrorCode.FILE_LOCKED, MessageKeys.fmErrorFileLocked);
        messages.put(ErrorCode.RESOURCE_LOCKED, MessageKeys.fmErrorRsrcLocked);
        messages.put(ErrorCode.NO_DEF, MessageKeys.fmErrorNoDef);
        messages.put(ErrorCode.DUPLICATE_KEY, MessageKeys.fmErrorDupKey);
        messages.put(ErrorCode.READ_ONLY, MessageKeys.fmErrorReadOnly);
        messages.put(ErrorCode.DEAD_LOCK, MessageKeys.fmErrorDeadlock);
        messages.put(ErrorCode.TRANSACTION_COMMIT, MessageKeys.fmErrorCommit);
        messages.put(ErrorCode.TRANSACTION_OPEN, MessageKeys.fmErrorTransOpen);
        messages.put(ErrorCode.BAD_DEF, MessageKeys.fmErrorBadBadDef);
        messages.put(ErrorCode.INVALID_OWNER, MessageKeys.fmErrorInvalidOwnr);
        messages.put(ErrorCode.CLEAR_OWNER_FAIL, MessageKeys.fmErrorClrOwnrFail);
        messages.put(ErrorCode.ALTER_TABLE, MessageKeys.fmErrorDbmsAlterFail);
        messages.put(ErrorCode.SORT_TABLE, MessageKeys.fmErrorDbmsSortFail);
        messages.put(ErrorCode.CANNOT_REMOVE, MessageKeys.fmErrorDbCanotRemove);
        messages.put(ErrorCode.CANNOT_RENAME, MessageKeys.fmErrorCannotRename);
        messages.put(ErrorCode.BAD_SQL_COMMAND, MessageKeys.fmErrorDbBadSqlCmd);
        messages.put(ErrorCode.BAD_QUERY, MessageKeys.fmErrorDbBadQuery);
        messages.put(ErrorCode.STOP, MessageKeys.fmErrorExecSql);
        messages.put(ErrorCode.EXEC_SQL, MessageKeys.fmErrorExecSql);
        messages.put(ErrorCode.UPDATE_FAIL, MessageKeys.fmErrorUpdateFail);
        messages.put(ErrorCode.INSERT_FAIL, MessageKeys.fmErrorInsertFail);
        messages.put(ErrorCode.DELETE_FAIL, MessageKeys.fmErrorDeleteFail);
        messages.put(ErrorCode.NOT_EXIST, MessageKeys.fmErrorFilNotExist);
        messages.put(ErrorCode.WARN_CACHE_TOO_BIG, MessageKeys.fmErrorCacheTooBig);
        messages.put(ErrorCode.NO_ROWS_AFFECTED, MessageKeys.fmErrorNoRowsAffected);
        messages.put(ErrorCode.TARGET_FILE_EXIST, MessageKeys.fmErrorTargetFileExist);
        messages.put(ErrorCode.FILE_IS_VIEW, MessageKeys.fmErrorFileIsView);
        messages.put(ErrorCode.FILE_NOT_EXIST, MessageKeys.fmErrorFilNotExist);
        messages.put(ErrorCode.CANNOT_COPY, MessageKeys.fmErrorDbCanotCopy);
        messages.put(ErrorCode.STRING_BAD_NAME, MessageKeys.fmErrorBadName);
        messages.put(ErrorCode.MAX_CONNECTION, MessageKeys.fmErrorMaxConnsReached);
        messages.put(ErrorCode.CONSTRAINT_FAIL, MessageKeys.fmErrorConstraintFail);
        messages.put(ErrorCode.TRIGGER_FAIL, MessageKeys.fmErrorTriggerFail);
        messages.put(ErrorCode.MODIFY_WITHIN_TRANSACTION, MessageKeys.fmErrorModifyWithinTrans);
        messages.put(ErrorCode.LOGIN_PASSWORD, MessageKeys.fmErrorBadLogin);    
        

        // From here on, the codes get only the EMPTY placeholder, except GET_USER_PASSWORD,
        // DATASOURCE_OPEN and DATASOURCE_NOT_EXIST, which have real keys.
        messages.put(ErrorCode.RECORD_UPDATED, EMPTY);
        messages.put(ErrorCode.UNMAPPED, EMPTY);
        messages.put(ErrorCode.WARN_RETRY, EMPTY);
        messages.put(ErrorCode.RECORD_LOCKED_MAGIC, EMPTY);
        messages.put(ErrorCode.WARN_CREATED, EMPTY);
        messages.put(ErrorCode.CAPACITY, EMPTY);
        messages.put(ErrorCode.TRANSACTION_ABORT, EMPTY);
        messages.put(ErrorCode.WARN_LOG_ACTIVE, EMPTY);
        messages.put(ErrorCode.INSERT_INTO_ALL, EMPTY);
        messages.put(ErrorCode.FILTER_AFTER_INSERT, EMPTY);
        messages.put(ErrorCode.GET_USER_PASSWORD_DST, EMPTY);
        messages.put(ErrorCode.LOST_RECORD, EMPTY);
        messages.put(ErrorCode.INDEX_CREATE_FAIL, EMPTY);
        messages.put(ErrorCode.CONNECT_FAIL, EMPTY);
        messages.put(ErrorCode.FATAL, EMPTY);
        messages.put(ErrorCode.IN_ERROR_ZONE, EMPTY);
        messages.put(ErrorCode.NO_RECORD, EMPTY);
        messages.put(ErrorCode.GET_USER_PASSWORD, MessageKeys.fmErrorInvalidPassword);
        messages.put(ErrorCode.WARN_CANCEL, EMPTY);
        messages.put(ErrorCode.NOT_SUPPORTED_FUNCTION, EMPTY);
        messages.put(ErrorCode.DATASOURCE_OPEN, MessageKeys.strClientDbDisconnectDatasourceOpen);
        messages.put(ErrorCode.DATASOURCE_NOT_EXIST, MessageKeys.strClientDbDisconnectDatasourceNotExist);        
        messages.put(ErrorCode.ANY, EMPTY);

    }

    /**
     * Defaults to the catch-all ANY code, so a new error is a root scope until another code is
     * set.
     */
    public GatewayError() {
        this.setErrorCode(ErrorCode.ANY);
    }

    /**
     * Returns null for a code that is missing from the table.
     */
    private String lookupMessage(ErrorCode value) {
        return ((String) messages.get(value));
    }

    /**
     * Resolves the key through the application's message strings on every call; if that yields
     * null or empty text, the result becomes a sentence ending with the code's toString value.
     */
    private String buildMessage() {
        String result = null;

        result = ClientApp.getInstance().getMessageString(lookupMessage(this.getErrorCode()));

        if (StringUtils.isNullOrEmpty(result))
            result = "No error string defined for error " + this.getErrorCode().toString();
        return result;
    }

    public final ErrorCode getErrorCode() {
        return errorCode;
    }
    public final void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
    
    /**
     * Writes into the array given to setArgs, which must be set first and be long enough for the
     * index.
     */
    public final void setArg(Object value, int index) {
        args[index] = value;
    }

    public final void setArgs(Object[] args) {
        this.args = args;
    }
    public final Object[] getArgs() {
        return args;
    }

    // ScopeBase
    @Override
    public boolean isRoot() {
        // True only for ANY, the constructor's default.
        return ( this.getErrorCode()) == ( ErrorCode.ANY);
    }

    // ScopeBase
    @Override
    public Object getName() {
        // The code object itself serves as the scope name.
        return errorCode;
    }

    // ScopeBase
    @Override
    public String getValue() {
        String result = null;

        // Without arguments the value is the message alone. With arguments there must be at least
        // two entries, and only the first two are used: for message M and args {"a", "b"} the
        // result is "M a \r\n b ", so the second argument lands on a new line.
        if (this.getArgs() == null)
            result = this.buildMessage();
        else
            result = String.format("%1$s %2$s \r\n %3$s ", this.buildMessage(), this.getArgs()[0], this.getArgs()[1]);

        return result;
    }
}
