/*
 * Names the connection to close in a DataviewCommand tagged DB_DISCONNECT; the name is fixed at
 * construction but can be replaced through the setter.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

/**
 * Database view command for disconnecting from a database
 * 
 *
 */
public class DbDisconnectCommand extends DataviewCommand {
    
    /**
     * Holds whatever the constructor received, null included; no check is made.
     */
    private String connectionName;
    
    public DbDisconnectCommand(String connectionName) {
        super();
        setConnectionName(connectionName);
        setDataviewType(ViewCommand.DB_DISCONNECT);
    }
    
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }
    
    public String getConnectionName() {
        return connectionName;
    }
}
