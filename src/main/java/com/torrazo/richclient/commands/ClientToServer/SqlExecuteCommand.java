/*
 * Carries a SQL statement with its result columns, bind values and a name in a DataviewCommand
 * tagged SQL_EXECUTE. The setters keep the given arrays themselves, not copies, so later changes
 * by the caller show through.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType;

/**
 * Database view command
 * 
 * 
 */
public class SqlExecuteCommand extends DataviewCommand {

    /**
     * Null until setSql is called; the class keeps the text as given without parsing it.
     */
    private String sql;
    private DbField[] columns;
    private DataType[] bindValues;
    private String name;
    public Object[] params;

    public SqlExecuteCommand() {
        super();

        setDataviewType(ViewCommand.SQL_EXECUTE);
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setColumns(DbField[] dataColumns) {
        this.columns = dataColumns;

    }

    public void setBindValues(DataType[] bindValues) {
        this.bindValues = bindValues;
    }

    public String getSql() {
        return sql;
    }

    public void setName(String Name) {
        this.name = Name;
    }

    public String getName() {
        return name;
    }

    public DataType[] getBindValues() {
        return bindValues;
    }

    public DbField[] getColumns() {
        return columns;
    }
}
