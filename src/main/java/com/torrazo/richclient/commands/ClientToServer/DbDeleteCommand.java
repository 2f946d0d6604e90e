/*
 * Carries the table name and row id for a DataviewCommand tagged DB_DELETE; nothing here validates
 * them.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

/**
 * Database view command for deleting rows from a table
 * 
 *
 */
public class DbDeleteCommand extends DataviewCommand {
    
    /**
     * Defaults to 0 when setRowId is not called.
     */
    private int rowId;
    /**
     * Null until setTableName is called.
     */
    private String tableName;
    
    public DbDeleteCommand() {
        super();
        
        setDataviewType(ViewCommand.DB_DELETE);
    }
    
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public int getRowId() {
        return rowId;
    }
    
    public String getTableName() {
        return tableName;
    }
}
