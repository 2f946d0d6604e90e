/*
 * Maps the rows and parameters of a SQLCipher database onto an application's BindingSet objects
 * and turns every failure into an integer result code. A caller opens a DatabaseHandle with
 * openDatabase, then prepares a statement with prepareStatement. It then either binds and executes
 * it (executeWithParams, executeInsert) or runs it as a query whose cursor is kept on the
 * StatementHolder (prepareAndExecute, executeQueryWithArgs), and reads that query's rows one by
 * one through fetchRow. A shared GatewayState holds the open statements keyed by id, the last SQL
 * text and the last error. Each failing operation stores its code and exception on the
 * DatabaseHandle, and most of them then copy it into that state through recordError.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType2;
import com.torrazo.util.LogLevel;
import com.torrazo.util.ObjectType;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteAbortException;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDiskIOException;
import net.sqlcipher.database.SQLiteDoneException;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteFullException;
import net.sqlcipher.database.SQLiteMisuseException;
import net.sqlcipher.database.SQLiteStatement;

public class SQLiteGateway {

  /**
   * Shared with the caller: fetchRow and readRow look statements up in its statements map,
   * tableExists and dropObject write currentSql into it, and recordError writes its error fields.
   */
  private GatewayState state;


  public SQLiteGateway(GatewayState aState) {
    this.state = aState;
  }




  /**
   * Copies the current cursor row into the bindings and then advances the cursor, so each call
   * consumes exactly one row. Column failures do not stop the loop: the exception becomes a result
   * code, and the code of the last failing column is returned.
   */
  private int readRow(BindingSet bindings, FetchRequest stmt) {
    StatementHolder stmtHandle = this.state.statements.get(stmt.statementId);
    String dateTime = "";
    int bytesLen = 0;

    int colIndex = 0;
    boolean colIsNull = false;
    // The loop is bounded by the cursor's column count, not by the number of bindings, so the
    // bindings must have at least as many non-hidden entries as the query has columns.
    int columnNum = stmtHandle.cursor.getColumnCount();
    int returnCode = ResultCode.Ok.getCode();

    // idx walks the cursor columns, colIndex the bindings; hidden bindings have no cursor column
    for (int idx = 0; (idx < columnNum); colIndex++) {
      try {

        // A binding with index -2 consumes no cursor column, so idx is left unchanged while
        // colIndex moves on.
        if (bindings.columns.get(colIndex).index == -2) {
          continue;
        }

        // bytesLen is only measured here, for auto-increment BYTES bindings, and it keeps its
        // value into later iterations.
        if ((bindings.columns.get(colIndex).autoIncrement)
                && (bindings.columns.get(colIndex).sqlType == Sql3Type.SQL3TYPE_BYTES)) {
          if (!stmtHandle.cursor.isNull(idx)) {
            bytesLen = stmtHandle.cursor.getBlob(idx).length;
          }
        }
        // Caps the remembered blob length at the binding's typeSize for ordinary bindings. For
        // example, a length of 300 with typeSize 256 becomes 256.
        if (((!bindings.columns.get(colIndex).autoIncrement) && (bytesLen > bindings.columns.get(colIndex).typeSize))) {
          bytesLen = bindings.columns.get(colIndex).typeSize;
        }

        // Auto-increment bindings are read only as text or blob. Any other type leaves lowValue as
        // it was and counts as not null.
        if ((bindings.columns.get(colIndex).autoIncrement)) {
          switch (bindings.columns.get(colIndex).sqlType) {
            case SQL3TYPE_STR:
            case SQL3TYPE_WSTR: {
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              String stringValue = stmtHandle.cursor.getString(idx);
              bindings.columns.get(colIndex).lowValue = stringValue;
              bindings.columns.get(colIndex).ordinal = 0;
              break;
            }
            case SQL3TYPE_BYTES:
              if (!stmtHandle.cursor.isNull(idx)) {
                bindings.columns.get(colIndex).lowValue = new byte[bytesLen];
                bindings.columns.get(colIndex).lowValue = stmtHandle.cursor.getBlob(idx);
                bindings.columns.get(colIndex).ordinal = 0;
                break;
              }
              colIsNull = true;
              break;

            default:
              break;
          }
        } else {

          switch (bindings.columns.get(colIndex).sqlType) {
            case SQL3TYPE_STR: {
              // A STR binding whose name is "SQL3TYPE_NUMERIC" and whose typeSize is 20 or more is
              // read as a double rather than as text.
              if (bindings.columns.get(colIndex).name.equals("SQL3TYPE_NUMERIC")
                      && (bindings.columns.get(colIndex).typeSize >= 20)) {
  
                if (stmtHandle.cursor.isNull(idx)) {
                  colIsNull = true;
                  break;
                }
  
                double double_val = stmtHandle.cursor.getDouble(idx);
                bindings.columns.get(colIndex).lowValue = double_val;
              } else {
                if (stmtHandle.cursor.isNull(idx)) {
                  colIsNull = true;
                  break;
                }
  
                String stringValue = stmtHandle.cursor.getString(idx);
                bindings.columns.get(colIndex).lowValue = stringValue;
  
              }
              break;
            }
            case SQL3TYPE_WSTR: {
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }
              String stringValue = stmtHandle.cursor.getString(idx);
              bindings.columns.get(colIndex).lowValue = stringValue;
              break;
            }
            case SQL3TYPE_BYTES: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              // When the binding's value is declared NUMERIC_STRING, the blob bytes are decoded
              // into a String using the platform default charset. Otherwise the raw byte array is
              // stored.
              if (bindings.columns.get(colIndex).value.getDataType() == DataType2.NUMERIC_STRING) {
                bindings.columns.get(colIndex).lowValue = new String(stmtHandle.cursor.getBlob(idx));
              } else {
                bindings.columns.get(colIndex).lowValue = new byte[bytesLen];
                bindings.columns.get(colIndex).lowValue = stmtHandle.cursor.getBlob(idx);
              }
  
              break;
            }
            case SQL3TYPE_I8:
            case SQL3TYPE_I4:
            case SQL3TYPE_ROWID: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              int int_val = stmtHandle.cursor.getInt(idx);
              bindings.columns.get(colIndex).lowValue = int_val;
              break;
            }
            case SQL3TYPE_BOOL:
            case SQL3TYPE_UI1: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              short short_val = stmtHandle.cursor.getShort(idx);
              bindings.columns.get(colIndex).lowValue = short_val;
              break;
            }
            case SQL3TYPE_I2: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              short short_val = stmtHandle.cursor.getShort(idx);
              bindings.columns.get(colIndex).lowValue = short_val;
              break;
            }
            case SQL3TYPE_R4: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              float float_val = stmtHandle.cursor.getFloat(idx);
              bindings.columns.get(colIndex).lowValue = float_val;
              break;
            }
            case SQL3TYPE_R8: {
  
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              double double_val = stmtHandle.cursor.getDouble(idx);
              bindings.columns.get(colIndex).lowValue = double_val;
              break;
            }
            case SQL3TYPE_DBDATE:
            case SQL3TYPE_DBTIME:
            case SQL3TYPE_DBTIMESTAMP: {
              if (stmtHandle.cursor.isNull(idx)) {
                colIsNull = true;
                break;
              }

              String stringValue = stmtHandle.cursor.getString(idx);
              bindings.columns.get(colIndex).lowValue = stringValue;
              break;
            }
            default:
              bindings.columns.get(colIndex).lowValue = 0;
              break;
          }

        }
 
        // A null column sets ordinal to 1, both on this binding and, when index is not -1, on the
        // binding that index points to. It also stores a type-specific empty value in place of the
        // column's value.
        if ((colIsNull)) {
          bindings.columns.get(colIndex).ordinal = 1;
          if (bindings.columns.get(colIndex).index != -1) {
            bindings.columns.get(bindings.columns.get(colIndex).index).ordinal = 1;
          }
  
          // Types with no case here, ROWID and DBTIME among them, keep whatever lowValue they had
          // before.
          switch (bindings.columns.get(colIndex).sqlType) {
            case SQL3TYPE_STR:
  
            case SQL3TYPE_DBDATE: {
              bindings.columns.get(colIndex).lowValue = "";
              break;

            }
            case SQL3TYPE_WSTR: {
              bindings.columns.get(colIndex).lowValue = "";
              break;
            }
            case SQL3TYPE_BYTES: {
              bindings.columns.get(colIndex).lowValue = 0;
              break;
            }
            case SQL3TYPE_BOOL:
              bindings.columns.get(colIndex).lowValue = (short) 0;
              break;
            case SQL3TYPE_UI1:
            case SQL3TYPE_I2:
            case SQL3TYPE_I4:
            case SQL3TYPE_I8:
              bindings.columns.get(colIndex).lowValue = 0;
              break;
            case SQL3TYPE_R4:
            case SQL3TYPE_R8:
              bindings.columns.get(colIndex).lowValue = 0;
              break;
            // A null timestamp becomes a string of typeSize spaces. For example, typeSize 19
            // yields 19 blanks.
            case SQL3TYPE_DBTIMESTAMP: {
              char[] blankArray = new char[bindings.columns.get(colIndex).typeSize];
              for (int i = 0; i < bindings.columns.get(colIndex).typeSize; i++) {
                blankArray[i] = ' ';
              }
              bindings.columns.get(colIndex).lowValue = new String(blankArray);
              break;
            }
          }
          // Both branches advance idx and the catch block does too, so each pass over a non-hidden
          // binding consumes exactly one cursor column.
          idx++;
          colIsNull = false;
        } else {
          bindings.columns.get(colIndex).ordinal = 0;

          // An index other than -1 links this binding to a second one, which receives a time
          // string derived from this binding's value.
          if (bindings.columns.get(colIndex).index != -1) {
            Holder<String> initDateTimeHolder = new Holder<String>(dateTime);
            convertValue(bindings.columns.get(colIndex).lowValue, initDateTimeHolder, dateTime
                    .length(), bindings.columns.get(colIndex).typeSize, null);
            dateTime = initDateTimeHolder.value;

            // Takes characters 11–12, 14–15 and 17–19 of a "yyyy-MM-dd HH:mm:ss" style value and
            // joins them. A time part of 13:45:07 becomes "134507". The value must be at least 19
            // characters long, or substring throws and the column is recorded as failed.
            String tempStr = String.format("%1$s%2$s%3$s", dateTime.substring(11, 13), dateTime
                    .substring(14, 16), dateTime.substring(17, 19));
            bindings.columns.get(bindings.columns.get(colIndex).index).lowValue = tempStr;

            if (bindings.columns.get(colIndex).ordinal == 1) {
              bindings.columns.get(bindings.columns.get(colIndex).index).ordinal = 1;
            } else {
              // Since ordinal was set to 0 just above, the linked binding's ordinal takes that
              // binding's own typeSize.
              bindings.columns.get(bindings.columns.get(colIndex).index).ordinal = bindings.columns.get(bindings.columns.get(colIndex).index).typeSize;
            }
          }

          idx++;
        }

      } catch (Exception e) {

        // Records the failure and still moves on to the next cursor column, so the loop always
        // ends after columnNum columns.
        returnCode = toReturnCode(e);
        idx++;
      }
    }

    // Advancing here lets fetchRow's isAfterLast check report the end of the rows on the following
    // call.
    stmtHandle.cursor.moveToNext();

    return returnCode;
  }

  /**
   * Opens or creates the named database and stores the resulting SQLiteDatabase on the handle. A
   * failure sets the handle's errorCode and exception and records them in the shared state.
   */
  public int openDatabase(DatabaseHandle dbHandle) {

    int retCode = 0;
    // The native libraries are loaded only while state.libsLoaded is true, and the flag is cleared
    // afterwards, so later opens skip the load.
    if (state.libsLoaded) {
      SQLiteDatabase.loadLibs(CoreApplication.getInstance().currentActivity);
      state.libsLoaded = false;
    }

    // The helper is built with version 1 and the current activity as its context. dbHandle.path is
    // passed to getWritableDatabase.
    DatabaseOpenHelper databaseInitializer = new DatabaseOpenHelper(CoreApplication.getInstance().currentActivity, dbHandle.name,
            null, 1);

    try {
      dbHandle.database = databaseInitializer.getWritableDatabase(dbHandle.path);
    } catch (Exception ex) {
      retCode = dbHandle.errorCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    if (retCode != 0) {
      recordError(dbHandle);
    }

    return retCode;
  }

  /**
   * Releases the query cursor of a statement that prepareAndExecute or executeQueryWithArgs left
   * open. The compiled statement is not touched; resetStatement releases it.
   */
  public int closeStatement(DatabaseHandle dbHandle, StatementHolder stmtHandle) {

    int retCode = 0;
    AppLogger.getInstance().logDevelopment("libClose(): >>>>> stmt name = %1$s", stmtHandle.tableName);
    try {

      // Only read-only statements own a cursor. For statements executed through executeWithParams,
      // readOnly is false and nothing is closed.
      if (stmtHandle.readOnly) {
        stmtHandle.cursor.close();
        stmtHandle.cursor = null;
      }
      stmtHandle.readOnly = false;
    } catch (Exception ex) {
      retCode = dbHandle.errorCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    AppLogger.getInstance().logDevelopment("libClose(): <<<<< retcode = %1$s", retCode);
    return retCode;
  }

  /**
   * Runs the statement text stored in stmtHandle.columnName as a query and leaves its cursor on
   * the first row, ready for fetchRow.
   */
  public int prepareAndExecute(DatabaseHandle dbHandle, StatementHolder stmtHandle, FetchRequest stmtResult) {

    int retCode = 0;
    boolean hasBindings = ((stmtResult != null) && (stmtResult.bindings != null) && (stmtResult.bindings.count != 0));
    AppLogger.getInstance().logDevelopment("LibPrepareAndExecute(): >>>>> stmt name = %1$s", stmtHandle.tableName);
    AppLogger.getInstance().logSupport(true, " \n\tSTMT: = %1$s", stmtHandle.columnName);

    try {

      // bindParams clears the bindings of stmtHandle.statement first, so a statement with bindings
      // must already have been compiled by prepareStatement. Otherwise the exception is caught and
      // reported as an error.
      if (hasBindings) {
        retCode = bindParams(stmtHandle, stmtResult.bindings, dbHandle, false);
      }

      if (retCode == 0) {
        // The query receives its arguments a second time, as strings built by toStringArgs. The
        // compiled statement bound above is not used for the query itself.
        stmtHandle.cursor = dbHandle.database.rawQuery(stmtHandle.columnName,
                hasBindings ? toStringArgs(stmtResult.bindings, stmtHandle) : null);
        stmtHandle.cursor.moveToFirst();

      }
    } catch (Exception ex) {
      retCode = dbHandle.errorCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    // readOnly marks the statement as owning a cursor, which closeStatement and resetStatement
    // later close.
    if (retCode == 0) {
      stmtHandle.hasRows = true;
      stmtHandle.readOnly = true;
    } else {
      recordError(dbHandle);
    }

    AppLogger.getInstance().logDevelopment("LibPrepareAndExecute(): <<<<< retcode = %d", retCode);
    return retCode;
  }

  /**
   * Returns 0 when sqlite_master holds an object whose name matches the resolved table name,
   * ignoring case. Otherwise it returns 101 or the failure code of the lookup.
   */
  public int tableExists(DatabaseHandle dbHandle, String fileName) {
    int retCode = 0;
    AppLogger.getInstance().logDevelopment("LibFilExist()>>>>> ");
    Holder<String> mapNameHolder = new Holder<String>(null);
    state.resolveTableName(fileName, mapNameHolder);

    String tableName = mapNameHolder.value;
    AppLogger.getInstance().logSupport(true, "LibFilExist() : table - %1$s", tableName);

    // Both sides are upper-cased and single quotes are doubled before the name is placed in the
    // literal. For example, O'Brien becomes 'O''BRIEN'.
    tableName = tableName.toUpperCase();
    state.currentSql = String.format("SELECT name FROM sqlite_master WHERE upper(name) = '%1$s'",
            tableName.replace("'", "''"));
    AppLogger.getInstance().logSupport(true, "LibFilExist(): \n\t%1$s", state.currentSql);

    Holder<Integer> temp = new Holder(retCode);
    String returnValue = (String) fetchValue(dbHandle, state.currentSql, Sql3Type.SQL3TYPE_STR, temp);
    retCode = temp.value;
    if (retCode != 0) {
      if (retCode == 101) {
        AppLogger.getInstance().logDevelopment("LibFilExist(): file %S does not exist", fileName);
      }
    } else if (StringUtils.isNullOrEmpty(returnValue)) {
      // An empty or null name from the lookup is reported as 101, the same code fetchRow returns
      // when no row remains.
      retCode = 101;
    }

    if (AppLogger.getInstance().getLevel().compareTo(LogLevel.DEVELOPMENT) >= 0) {
      if (retCode == 0) {
        AppLogger.getInstance().logDevelopment("LibFilExist(): <<<<< %1$s exists", fileName);
      } else {
        AppLogger.getInstance().logDevelopment("LibFilExist(): <<<<< returnCode = %1$s", retCode);
      }
    }

    return retCode;
  }

  /**
   * Looks up the sqlite_master type of the named object and writes Table or View into result. The
   * return code of the lookup is passed back unchanged.
   */
  public int getTableType(DatabaseHandle dbHandle, String tableName, Holder<ObjectType> result) {

    int retCode = 0;
    String fieldValue;
    // Table is the default, so a missing object, a failed lookup or any type other than "table" or
    // "view" still reports Table.
    result.value = ObjectType.Table;
    String tableNameUppercase = "";
    AppLogger.getInstance().logDevelopment("LibTableType() >>>>> table - %1$s", tableName);

    // A null or empty name builds no query, and fetchValue receives an empty statement string.
    if (!StringUtils.isNullOrEmpty(tableName)) {
      tableNameUppercase = tableName.toUpperCase();
      tableNameUppercase = String.format("SELECT type FROM sqlite_master WHERE upper(name) = '%1$s';",
              tableNameUppercase.replace("'", "''"));
    }
    AppLogger.getInstance().logSupport(true, "STMT: \t%1$s", tableNameUppercase);

    Holder<Integer> temp = new Holder(retCode);
    fieldValue = (String) fetchValue(dbHandle, tableNameUppercase, Sql3Type.SQL3TYPE_STR, temp);
    retCode = temp.value;

    if (null != fieldValue) {
      if (fieldValue.equals("table")) {
        result.value = ObjectType.Table;
      } else if (fieldValue.equals("view")) {
        result.value = ObjectType.View;
      }
    }
    if (retCode == 101) {
      AppLogger.getInstance().logDevelopment("LibTableType(): table %1$s does not exist", tableName);
    }

    if (AppLogger.getInstance().getLevel().compareTo(LogLevel.DEVELOPMENT) >= 0) {
      if (retCode == 0) {
        AppLogger.getInstance().logDevelopment("LibTableType(): <<<<< table type is %1$s", result.value);

      } else {
        AppLogger.getInstance().logDevelopment("LibTableType(): <<<<< FAILED, retcode = %1$s", retCode);
      }
    }

    return retCode;
  }

  /**
   * Builds a DROP statement for the object kind, keeps it in state.currentSql and runs it through
   * executeSql. The object name is inserted without quoting.
   */
  public int dropObject(DatabaseHandle dbHandle, String objectName, DropObjectType objectType) {

    state.currentSql = "";
    int retCode = 0;
    AppLogger.getInstance().logDevelopment("LibDrop(): >>>>> drop  {0}", objectName);
    switch (objectType) {

      case SQL3_DROP_TABLE: {
        state.currentSql += String.format("DROP TABLE %1$s ", objectName);
        break;
      }

      case SQL3_DROP_VIEW: {
        state.currentSql += String.format("DROP VIEW %1$s ", objectName);
        break;
      }
      case SQL3_DROP_INDEX: {
        state.currentSql += String.format("DROP INDEX %1$s ", objectName);
        break;
      }
      // For this kind, the object name itself is used as the whole SQL text.
      case SQL3_DROP_PRMKEY: {
        state.currentSql += String.format("%1$s ", objectName);
        break;
      }
      default: {
        AppLogger.getInstance().logDevelopment("LibDrop(): unkown object_type");
      }
    }

    // The default case also reaches this call, with the empty currentSql.
    retCode = executeSql(state.currentSql, dbHandle);
    AppLogger.getInstance().logDevelopment("LibDrop(): <<<<< retcode - {0}", retCode);

    return retCode;
  }

  /**
   * Reads the next row of the statement registered under fetchRequest.statementId into the
   * bindings. It returns 101 when the cursor has no rows or has passed the last one.
   */
  public int fetchRow(FetchRequest fetchRequest, BindingSet bindings) {

    StatementHolder stmt = this.state.statements.get(fetchRequest.statementId);

    int retCode = 0;
    AppLogger.getInstance().logDevelopment("LibFetch(): >>>>> ");

    // This check relies on readRow advancing the cursor after every row it reads.
    if (stmt.cursor.getCount() == 0 || stmt.cursor.isAfterLast()) {
      retCode = 101;
    } else {
      retCode = readRow(bindings, fetchRequest);

      if ((AppLogger.getInstance().getLevel().compareTo(LogLevel.SUPPORT) >= 0) && (retCode == 0)) {
        AppLogger.getInstance().logSupport(true, "\tFETCH %1$s", fetchRequest.label);
        if ((AppLogger.getInstance().getLevel().compareTo(LogLevel.SUPPORT) >= 0)) {
          if (AppLogger.getInstance().getLevel() != LogLevel.BASIC) {
            // Only visible bindings are logged, and only at SUPPORT level or higher and not at
            // BASIC.
            for (int i = 0; i < bindings.visibleCount; i++) {
              SqlResultLogger.logResult(bindings.columns.get(i));
            }
          }
        }
      }
      AppLogger.getInstance().logDevelopment("LibFetch():  <<<<< retcode = %1$s", retCode);
    }
    return retCode;
  }

  /**
   * Binds the parameters into the compiled statement and executes it without reading results.
   * updateCount is 1 on any successful execution, whatever the number of rows affected.
   */
  public int executeWithParams(BindingSet bindings, StatementHolder stmtHandle, DatabaseHandle dbHandle, Holder< Integer> updateCount,
          boolean printStmt) {

    int retCode = 0;
    updateCount.value = 0;

    AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): >>>>> ");

    if (AppLogger.getInstance().getLevel().compareTo(LogLevel.SUPPORT) >= 0) {
      AppLogger.getInstance().logSupport(true, "STMT: %1$s", stmtHandle.columnName);
    }

    retCode = bindParams(stmtHandle, bindings, dbHandle, printStmt);

    if (retCode != 0) {
      if (AppLogger.getInstance().getLevel().compareTo(LogLevel.DEVELOPMENT) == 0) {
        AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): LibBindParam() FAILED");
      }
      recordError(dbHandle);
    } else {
      try {
        // execute() runs only after every binding succeeded, so a partially bound statement is
        // never executed.
        stmtHandle.statement.execute();
        updateCount.value = 1;

      } catch (Exception ex) {
        retCode = dbHandle.errorCode = toReturnCode(ex);
        dbHandle.exception = ex;
      }

      if (retCode == 0) {
        stmtHandle.hasRows = true;
        stmtHandle.readOnly = false;
      } else {
        recordError(dbHandle);
      }

      if (AppLogger.getInstance().getLevel().compareTo(LogLevel.DEVELOPMENT) == 0) {
        AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): <<<<<  retcode = %1$s", retCode);
      }
    }
    return retCode;
  }

  /**
   * Closes the cursor and the compiled statement of a statement that prepareStatement or one of
   * the execute paths marked with hasRows. It always returns 0.
   */
  public int resetStatement(StatementHolder stmtHandle) {

    // When hasRows is false nothing is released, even if a cursor or compiled statement is still
    // set.
    if (stmtHandle.hasRows) {
      if (stmtHandle.cursor != null) {
        stmtHandle.cursor.close();
        stmtHandle.cursor = null;
      }
      if (stmtHandle.statement != null) {
        stmtHandle.statement.clearBindings();
        stmtHandle.statement.close();
        stmtHandle.statement = null;
      }
      stmtHandle.hasRows = false;
      stmtHandle.readOnly = false;
    }
    return 0;
  }

  /**
   * Binds each binding's lowValue into stmtHandle.statement at consecutive 1-based positions,
   * choosing the bind call by the binding's affinity. Hidden bindings are skipped, and so are
   * ROWID bindings when printStmt is true.
   */
  public int bindParams(StatementHolder stmtHandle, BindingSet params, DatabaseHandle dbHandle, boolean printStmt) {

    int retCode = 0;
    boolean noBindings = ((params == null) || (params.count == 0));
    if (!noBindings) {
      AppLogger.getInstance().logDevelopment("LibBindParams(): >>>>> stmt name = %1$s", stmtHandle.tableName);

      long invisibleVars = 0;
      int rowIdParams = 0;
      for (int i = 0; i < params.count; i++) {
        if (params.columns.get(i).index == -2) {
          invisibleVars++;
        }
        if ((params.columns.get(i).sqlType == Sql3Type.SQL3TYPE_ROWID) && printStmt) {
          rowIdParams++;
        }
      }

      // Example: 5 bindings, one with index -2 and one ROWID with printStmt true, give 3
      // positions, bound from 1 to 3.
      long numOfBindings = params.count - invisibleVars - rowIdParams;

      int bindIdx = 1;
      int colIdx = 0;
      RowIdDescriptor param = null;

      try {

        stmtHandle.statement.clearBindings();
        // colIdx walks the bindings and bindIdx the placeholders. Skipped bindings advance only
        // colIdx.
        while (bindIdx <= numOfBindings) {
          param = params.columns.get(colIdx);
          colIdx++;

          if (param.index == -2) {
            continue;
          }

          if ((param.sqlType == Sql3Type.SQL3TYPE_ROWID) && printStmt) {
            continue;
          }

          // ordinal 1 marks a null value, matching what readRow writes for null columns. It binds
          // SQL NULL whatever the affinity.
          if (param.ordinal == 1) {
            stmtHandle.statement.bindNull(bindIdx);
            bindIdx++;
            continue;
          }

          switch (param.affinity) {
            case TYPE_AFFINITY_TEXT: {

              if ((param.sqlType == Sql3Type.SQL3TYPE_DBTIMESTAMP) || (param.sqlType == Sql3Type.SQL3TYPE_BYTES)
                      || (param.sqlType == Sql3Type.SQL3TYPE_DBDATE) || (param.sqlType == Sql3Type.SQL3TYPE_DBTIME)) {

              }

              if (param.sqlType == Sql3Type.SQL3TYPE_WSTR) {
                stmtHandle.statement.bindString(bindIdx, param.lowValue.toString());
              } else {
                if (param.sqlType == Sql3Type.SQL3TYPE_STR) {

                  // STR values are also copied into highValue before being bound as text.
                  param.highValue = param.lowValue;
                  stmtHandle.statement.bindString(bindIdx, param.lowValue.toString());
                } else {
                  stmtHandle.statement.bindString(bindIdx, param.lowValue.toString());
                }
              }

            }
            break;
            case TYPE_AFFINITY_NUMERIC: {

              // The cast to long requires lowValue to hold a boxed Long. Any other boxed type
              // throws and fails the whole binding.
              stmtHandle.statement.bindLong(bindIdx, (long) param.lowValue);

              break;
            }
            case TYPE_AFFINITY_INTEGER: {

              // A boolean is bound as 1 only when its text form is exactly "1". Every other value
              // binds 0.
              if (param.sqlType == Sql3Type.SQL3TYPE_BOOL) {
                if (param.lowValue.toString().equals("1")) {
                  stmtHandle.statement.bindLong(bindIdx, 1);
                } else {
                  stmtHandle.statement.bindLong(bindIdx, 0);
                }
              } else {
                stmtHandle.statement.bindLong(bindIdx, Long.valueOf(param.lowValue.toString()));
              }

              break;
            }
            case TYPE_AFFINITY_REAL: {

              // REAL values go through their string form, so boxed numbers and numeric strings are
              // both accepted.
              double d = Double.parseDouble(param.lowValue.toString());
              stmtHandle.statement.bindDouble(bindIdx, d);
              break;
            }
            case TYPE_AFFINITY_NONE: {
              // The value must be a byte array for no-affinity bindings. The same type is assumed
              // when toStringArgs decodes them.
              stmtHandle.statement.bindBlob(bindIdx, (byte[]) param.lowValue);
              break;
            }
          }
          bindIdx++;
        }
      } catch (Exception ex) {
        // The first binding that fails stops the loop, and the bindings after it stay unbound.
        retCode = dbHandle.errorCode = toReturnCode(ex);
        dbHandle.exception = ex;
        AppLogger.getInstance().logDevelopment("LibBindParams(): Binding failed for Type Affinity %1$s", param.affinity);

      }

      AppLogger.getInstance().logDevelopment("LibBindParams(): <<<<<");
    }
    return retCode;
  }

  /**
   * Maps SQLCipher exception types to ResultCode values. The specific subclasses are tested before
   * the message checks, so a corrupt-database exception is never classed by its message. A message
   * containing "file is encrypted" maps to WrongUserPassword, and everything else maps to Error.
   */
  public int toReturnCode(Exception ex) {

    if (ex instanceof SQLiteDatabaseCorruptException) {
      return ResultCode.Corrupt.getCode();
    } else if (ex instanceof SQLiteAbortException) {
      return ResultCode.Abort.getCode();
    } else if (ex instanceof SQLiteConstraintException) {
      return ResultCode.Constraint.getCode();
    } else if (ex instanceof SQLiteDoneException) {
      return ResultCode.Done.getCode();
    } else if (ex instanceof SQLiteFullException) {
      return ResultCode.Full.getCode();
    } else if (ex instanceof SQLiteMisuseException) {
      return ResultCode.Misuse.getCode();
    } else if (ex instanceof SQLiteDiskIOException) {
      return ResultCode.IOErr.getCode();
    } else if (ex.getMessage().contains("file is encrypted")) {
      return ResultCode.WrongUserPassword.getCode();
    } else if (ex instanceof SQLiteException || ex.getMessage().contains("no such")) {
      return ResultCode.Error.getCode();
    }

    return ResultCode.Error.getCode();
  }

  /**
   * Runs a statement that returns no rows, discarding any result.
   */
  public int executeSql(String sqlCommand, DatabaseHandle dbHandle) {
    return executeQuery(sqlCommand, dbHandle, false, new Holder<Object[]>(null));
  }

  /**
   * Runs one SQL text. With withResults false it goes through execSQL. With withResults true it
   * reads only the first row of the query into paramsHolder as one Object per column.
   */
  public int executeQuery(String stmt, DatabaseHandle dbHandle, boolean withResults,
          Holder< Object[]> paramsHolder) {

    int retCode = 0;
    Cursor cursor = null;
    // paramsHolder never stays null: it holds an empty array unless a query returns columns.
    paramsHolder.value = new Object[0];

    AppLogger.getInstance().logDevelopment("libExecuteStatement(): >>>>> ");
    AppLogger.getInstance().logSupport(true, "STMT : %1$s", stmt);

    if (withResults == false) {
      try {
        dbHandle.database.execSQL(stmt);
      } catch (Exception ex) {
        retCode = dbHandle.errorCode = toReturnCode(ex);
        dbHandle.exception = ex;
      }
    } else {
      try {
        // The query takes no arguments, so every value must already be written into the statement
        // text.
        cursor = dbHandle.database.rawQuery(stmt, null);
        cursor.moveToFirst();

        int columnCount = cursor.getColumnCount();
        // With columns but no rows, the array keeps its column count and every element stays null.
        if (columnCount > 0) {
          paramsHolder.value = new Object[columnCount];
          if (cursor.getCount() > 0) {
            for (int colIdx = 0; colIdx < columnCount; colIdx++) {
              // The value is chosen by the storage type of the value in the first row. A type with
              // no case below leaves its slot null.
              SqliteValueType sqliteType = SqliteValueType.fromValue(cursor.getType(colIdx));

              switch (sqliteType) {

                case SQLITE_INTEGER: {

                  int int_val = cursor.getInt(colIdx);
                  (paramsHolder.value)[colIdx] = int_val;
                  break;
                }
                case SQLITE_FLOAT: {

                  double double_val = cursor.getDouble(colIdx);
                  (paramsHolder.value)[colIdx] = double_val;

                  break;
                }

                case SQLITE_TEXT: {

                  String stringValue = cursor.getString(colIdx);
                  (paramsHolder.value)[colIdx] = stringValue;

                  break;

                }
                case SQLITE_BLOB: {

                  // A null is still checked here, so a blob column that holds no value stores
                  // null.
                  if (cursor.isNull(colIdx)) {
                    (paramsHolder.value)[colIdx] = null;
                    break;
                  }
                  int bytesLen = cursor.getBlob(colIdx).length;
                  (paramsHolder.value)[colIdx] = new byte[bytesLen];

                  (paramsHolder.value)[colIdx] = cursor.getBlob(colIdx);

                  break;
                }

              }
            }
          }
        }

      } catch (Exception ex) {
        retCode = dbHandle.errorCode = toReturnCode(ex);
        dbHandle.exception = ex;
      }

      // The cursor is closed on success and on failure alike, so no results outlive this call.
      if (cursor != null) {
        cursor.close();
      }
    }

    // The error is recorded for both execution paths. The handle's errorCode and exception were
    // set in the catch blocks.
    if (retCode != 0) {
      AppLogger.getInstance().logDevelopment("LibExecuteImmed():sqCommand.ExecuteReader() FAILED");
      recordError(dbHandle);
    } else {
      AppLogger.getInstance().logDevelopment("LibExecuteImmed(): <<<<<  retcode = %1$s", retCode);
    }

    return retCode;
  }

  /**
   * Compiles and runs a one-value query and returns its result as a String for STR or a Long for
   * ROWID. Any other type returns null. Failures go into returnCodeHolder and the handle but are
   * not passed to recordError.
   */
  public Object fetchValue(DatabaseHandle dbHandle, String sqlCommand, Sql3Type type, Holder< Integer> returnCodeHolder) {

    Object returnValue = null;
    returnCodeHolder.value = 0;
    AppLogger.getInstance().logDevelopment("LibFetchRow(): >>>>>");
    SQLiteStatement stmt = null;

    try {

      stmt = dbHandle.database.compileStatement(sqlCommand);

      // simpleQueryForString and simpleQueryForLong throw when the query yields no row. The
      // failure code from that exception reaches the caller through returnCodeHolder.
      switch (type) {
        case SQL3TYPE_STR: {
          returnValue = stmt.simpleQueryForString();
          break;
        }
        case SQL3TYPE_ROWID: {
          returnValue = stmt.simpleQueryForLong();

          break;
        }

        default:
          break;
      }
    } catch (Exception ex) {
      returnCodeHolder.value = toReturnCode(ex);
      dbHandle.errorCode = returnCodeHolder.value;
      dbHandle.exception = ex;
    } finally {

      // The compiled statement is closed whether the query succeeded or failed.
      if (stmt != null) {
        stmt.close();
      }

    }

    AppLogger.getInstance().logDevelopment("LibFetchRow(): <<<<< %1$s", returnCodeHolder.value);
    return returnValue;
  }

  /**
   * Writes the value into str as a String unless the size argument is 6 or 8, in which case str
   * stays empty. readRow passes the binding's typeSize as that argument.
   */
  public void convertValue(Object value, Holder<String> str, int length, int sqltype, String format) {
    str.value = "";
    // A non-null value that is not a String throws ClassCastException here.
    if ((sqltype != 6) && (sqltype != 8)) {

      str.value = (String) value;
    }
  }

  /**
   * Turns the non-hidden bindings into string arguments for rawQuery, keeping their order.
   */
  public String[] toStringArgs(BindingSet args, StatementHolder stmtHandle) {
    long hiddenCols = 0;
    for (int col = 0; col < args.count; col++) {
      if (args.columns.get(col).index == -2) {
        hiddenCols++;
      }
    }

    // The array holds one slot per binding whose index is not -2. For example, 4 bindings with one
    // hidden give 3 arguments.
    String[] strArgs = new String[(int) (args.count - hiddenCols)];
    int argIndex = 0;

    for (int col = 0; col < args.count; col++) {

      if (args.columns.get(col).index != -2) {

        String argument = "";

        // Byte values are decoded with the platform default charset, and all other values use
        // toString(). A null lowValue throws here.
        if (args.columns.get(col).affinity == ColumnAffinity.TYPE_AFFINITY_NONE) {
          argument = new String((byte[]) args.columns.get(col).lowValue);
        } else {
          argument = args.columns.get(col).lowValue.toString();
        }

        strArgs[argIndex++] = argument;
      }
    }

    return strArgs;
  }

  /**
   * Closes the database and clears the handle's reference. Only an SQLiteException is converted
   * into a return code, and it is neither stored as the handle's errorCode nor recorded in the
   * shared state.
   */
  public int closeDatabase(DatabaseHandle dbHandle) {
    int retCode = 0;
    try {
      dbHandle.database.close();
      dbHandle.database = null;
    } catch (SQLiteException ex) {
      retCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    return retCode;
  }

  /**
   * Compiles the statement text held in stmtHandle.columnName into stmtHandle.statement, for later
   * binding by bindParams.
   */
  public int prepareStatement(DatabaseHandle dbHandle, StatementHolder stmtHandle, FetchRequest fetchRequest) {

    int retCode = 0;
    AppLogger.getInstance().logDevelopment("LibPrepare(): >>>>>");

    try {
      // Resetting first releases any cursor and compiled statement left from an earlier use of the
      // same holder, as long as it was marked with hasRows.
      resetStatement(stmtHandle);
      stmtHandle.statement = dbHandle.database.compileStatement(stmtHandle.columnName);
    } catch (Exception ex) {
      retCode = dbHandle.errorCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    if (retCode == 0) {
      stmtHandle.hasRows = true;
    } else {
      recordError(dbHandle);
    }

    AppLogger.getInstance().logDevelopment("LibPrepare(): <<<<< retcode = %1$s", retCode);

    return retCode;
  }

  /**
   * Runs the statement text as a query with string arguments taken from toStringArgs, without
   * binding a compiled statement. The cursor is left on the first row for fetchRow.
   */
  public int executeQueryWithArgs(BindingSet args, StatementHolder stmtHandle, DatabaseHandle dbHandle, Holder<Integer> updateCount,
          boolean printstmt) {
    updateCount.value = 0;

    AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): >>>>> ");

    AppLogger.getInstance().logSupport(true, "STMT: %1$s", stmtHandle.columnName);
    String[] argArray = toStringArgs(args, stmtHandle);

    int retCode = 0;
    try {
      // updateCount is set to 1 once the query opens, whatever number of rows it returns.
      stmtHandle.cursor = dbHandle.database.rawQuery(stmtHandle.columnName, argArray);
      stmtHandle.cursor.moveToFirst();
      updateCount.value = 1;
    } catch (Exception ex) {
      retCode = dbHandle.errorCode = toReturnCode(ex);
      dbHandle.exception = ex;
    }

    if (retCode == 0) {
      stmtHandle.hasRows = true;
      stmtHandle.readOnly = true;
    } else {
      recordError(dbHandle);
    }

    AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): <<<<<  retcode = %1$s", retCode);

    return retCode;
  }


  /**
   * Binds the parameters and runs the compiled statement as an INSERT. updateCount is 1 only when
   * executeInsert reports a row id above zero.
   */
  public int executeInsert(BindingSet bindings, StatementHolder stmtHandle, DatabaseHandle dbHandle, Holder<Integer> updateCount,
          boolean printstmt) {

    int retCode = 0;
    updateCount.value = 0;

    AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): >>>>> ");

    AppLogger.getInstance().logSupport(true, "STMT: %1$s", stmtHandle.columnName);
    retCode = bindParams(stmtHandle, bindings, dbHandle, printstmt);

    if (retCode != 0) {
      AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): LibBindParam() FAILED");
      recordError(dbHandle);
    } else {
      try {
        // executeInsert returns the new row's id. A value of zero or less leaves updateCount at 0
        // without being treated as an error.
        long status = stmtHandle.statement.executeInsert();
        if (status > 0) {
          updateCount.value = 1;
        }

      } catch (Exception ex) {
        retCode = dbHandle.errorCode = toReturnCode(ex);
        dbHandle.exception = ex;
      }
      if (retCode != 0) {
        recordError(dbHandle);
      }
      AppLogger.getInstance().logDevelopment("LibExecuteWithParams(): <<<<<  retcode = %1$s", retCode);
    }
    return retCode;
  }


  /**
   * Reads the row id of the most recent insert on this connection through fetchValue. The code it
   * returns in its holder is copied into code but not used here.
   */
  public long lastInsertRowId(DatabaseHandle dbHandle) {
    int code;
    long lastInsertId;

    Holder<Integer> temp = new Holder(0);
    // fetchValue returns a Long for ROWID. intValue narrows it to int before it is widened back to
    // long.
    lastInsertId = ((Long) fetchValue(dbHandle, "SELECT last_insert_rowid()", Sql3Type.SQL3TYPE_ROWID, temp)).intValue();
    code = temp.value;
    return lastInsertId;
  }


  /**
   * Copies the handle's error into the shared state so later callers can read the last failure.
   */
  public void recordError(DatabaseHandle dbHandle) {
    state.errorCode = dbHandle.errorCode;
    state.lastErrorCode = dbHandle.errorCode;
    String message;
    // A wrong password gets a fixed message. Any other error uses the message of
    // dbHandle.exception, which must then be set.
    if (state.errorCode == ResultCode.WrongUserPassword.getCode()) {
      message = "Database cannot be opened. Invalid password";
    } else {
      message = dbHandle.exception.getMessage();
    }
    // A null or empty message keeps the previous errorMessage in state.
    if (!StringUtils.isNullOrEmpty(message)) {
      state.errorMessage = message;
    }
    AppLogger.getInstance().logDevelopment("\t\t Message String: %1$s", state.errorMessage);
  }

}
