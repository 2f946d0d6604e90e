/*
 * Base data access for one task: it holds the task and an optional transaction entry, and its
 * default createGateway and executeCommand return fresh, empty results, so subclasses override
 * them to do real work.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Scope;

import java.util.List;

public abstract class DataAccess {

    protected Task task;
    private TaskEntry transaction;

    public DataAccess( Task task ) {
        this.task = task;
    }

    public GatewayError createGateway( List tables ){
        return new GatewayError();
    }

    public Scope executeCommand( Command command ){
        return new Scope();
    }

     public void setTransaction( TaskEntry entry ) {
        this.transaction = entry;
    }

    public Task getTask(){
        return this.task;
    }

    public TaskEntry getTransaction() {
        return transaction;
    }

    /**
     * The row count comes from the task's data view, which must be a ClientDataView or the cast
     * fails.
     */
    public int getRowCount(){
        return ( (ClientDataView) getTask().getDataView() ).getRowCount();
    }
}
