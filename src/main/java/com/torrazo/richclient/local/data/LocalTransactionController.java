/*
 * Opens, commits, rolls back and cancels local transactions for one task. It builds data view,
 * transaction and rollback commands and runs them through the task's router, its local access or
 * its remote executor. The task's transaction entry lives on its local access; ensureTransaction
 * fills it from the parent chain or, when the configured mode allows, with a new entry. The static
 * depth counters are shared by every controller, and sendCommand sends rollbacks only while the
 * transaction depth is positive.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackType;
import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Scope;

/**
 * Handles the local transactions of a task.
 */
public class LocalTransactionController {

    private Task task;
    public static int transactionDepth;
    public static int nestedDepth;

    public LocalTransactionController( Task task ){
      this.task = task;
    }

    public static boolean isInTransaction() {
        return transactionDepth > 0;
    }

    /**
     * Walks up through the parents, and each non-null entry replaces the one held so far, so the
     * outermost ancestor with an entry wins: a task with no entry, a parent with T1 and a
     * grandparent with T2 give T2. The result is null if no task in the chain has an entry.
     */
    private TaskEntry findOpenTransaction() {

        TaskEntry entry;
        TaskEntry current;
        Task temp;

        entry = task.getDataAccessRouter().getLocalAccess().getTransaction();

        temp = task;

        while (temp != null) {
            current = temp.getDataAccessRouter().getLocalAccess().getTransaction();
            if (current == null)
                current = entry;
            entry = current;
            temp = temp.getParentTask();
        }

        return entry;
    }

    public char getTransactionMode( boolean local ){

        char mode;
        Property property;
        String text;

        // Defaults to 'O' when there is no property 207 or its text is null; otherwise the first
        // character is used, so the text must be non-empty. Local use reads the raw text field,
        // while remote use calls getText.
        mode = 'O';
        property = task.getProperty( 207 );

        if ( property != null ){

            if ( local )
                text = property.text;
            else
                text = property.getText();

            if ( text != null )
                mode = text.charAt( 0 );
        }

        return mode;
    }

    public Task getTask(){
        return this.task;
    }

    public Scope openTransaction( char mode ){

        Scope scope;
        DataviewCommand command;
        TaskEntry current;

        scope = new Scope();

        if ( task.getDataAccessRouter().isUseLocal() ){

            // The entry is ensured before it is read. The open command goes out only when that
            // entry belongs to this task and the mode is 'F' or equals the entry's mode;
            // otherwise, as when local use is off, a fresh Scope is returned.
            ensureTransaction();

            current = task.getDataAccessRouter().getLocalAccess().getTransaction();

            if ( ( current != null && current.isTask( this.getTask() ) )
                    && (mode == 'F' || current.getMode() == mode) ) {

                command = CommandFactory.createDataviewCommand( task.getTaskId(),
                               ViewCommand.OPEN_TRANSACTION );
                scope = task.getDataAccessRouter().getLocalAccess().executeCommand( command );
            }
        }

        return scope;
    }

    public Scope sendCommand( RollbackType type ){

        RollbackCommand command;
        String id;
        Scope scope = new Scope();
        TaskEntry transaction;

        transaction = task.getDataAccessRouter().getLocalAccess().getTransaction();


        // The rollback uses the id of the task that owns the transaction, falling back to this
        // task's id.
        if ( transaction != null )

            id = task.getDataAccessRouter().getLocalAccess().getTransaction().getTask().getTaskId();
        else
            id = task.getTaskId();

        if ( transactionDepth > 0 ){

            command = CommandFactory.createRollbackCommand( id, type );
            scope = task.getDataAccessRouter().getLocalAccess().executeCommand( command );
        }
        return scope;

    }

    public Scope cancelTransaction( Task cancelingTask ) {

        TaskEntry transactionTaskEntry;
        Scope scope = new Scope();

        transactionTaskEntry = task.getDataAccessRouter().getLocalAccess().getTransaction();

        // Cancels only when the canceling task owns this task's transaction, and then goes through
        // the canceling task's own controller.
        if ( transactionTaskEntry != null && transactionTaskEntry.isTask( cancelingTask ) )
            scope = cancelingTask.getTransactionController().sendCommand( RollbackType.CANCEL );

        return scope;
    }

    public void promoteTransactionMode( Holder value ){

        Task task;

        task = this.task;
        // Applies only to a task with no linked task whose mode is 'O'. Such a task gets a new
        // non-local entry in mode 'P', and the holder is updated to 'P' so the caller sees the
        // change.
        if ( task.getLinkedTask() == null
                && ( (Character) value.value ).equals( 'O' ) ){
            task.setTaskEntry( new TaskEntry( task, task.getTaskId(), false ) );
            task.getTaskEntry().setMode( 'P' );
            value.value = 'P';
        }


    }

    public void updateTransaction( TaskEntry entry, boolean local ){

        char mode;

        mode = getTransactionMode( local );

        if ( entry != null && isValidMode( mode, local ) )
            entry.setMode( mode );

    }

    public boolean isValidMode( char mode, boolean local ){

        boolean result;

        result = false;

        // Local entries accept only 'T' or 'P'; remote ones also accept 'O', so 'O' is rejected
        // for local use.
        if ( local )
        {
            if ( mode == 'T' || mode == 'P' )
                result = true;
        }
        else if ( mode == 'T' || mode == 'P' || mode == 'O' )
            result = true;

        return result;
    }

    public boolean executeOnAccess ( DataAccess access, boolean fromTransactionStart, char mode, char tos, Holder scope ) {

        boolean result = true;
        Holder hd;
        TaskEntry entry;
        TransactionCommand command;

        hd = new Holder(null);
        entry = access.getTransaction();


        // Sends the command only when the task is not blocked and the entry exists, is running, is
        // owned by this task and is in the requested mode; otherwise it returns false without
        // sending.
        if (entry != null && !task.isBlocked() && entry.isRunning() && entry.isTask( task ) && entry.getMode() == mode ){

            command = CommandFactory.createTransactionCommand( tos, task.getTaskId(), fromTransactionStart, mode );

            // The finally block clears the busy flag even when the access throws.
            try {
                task.setBusy(true);
                hd.value = access.executeCommand( command );
            } finally {
                task.setBusy(false);
            }
        } else {
            result = false;
        }

        return result;
    }

    public boolean executeLocalUpdates ( boolean fromTransactionStart, char mode, boolean commit ){

            boolean reverse = false;
            boolean remote = false;
            Holder retVal = new Holder(null);

            int code;
            Scope scope;

            // The transaction command code is 'A' on commit and 'C' otherwise.
            if (commit)
                code = (int) 'A';
            else
                code = (int) 'C';

            scope = executeLocalUpdatesCommand();

            // A non-root result flushes pending work only when the task has no pending updates; a
            // root result is passed to the remote access and then to the local one.
            if ( !scope.isRoot() ) {
                if ( !getTask().hasPendingUpdates() )
                    getTask().flushPending();
            } else {
                retVal.value = scope;
                remote = executeOnAccess( task.getDataAccessRouter().getRemoteAccess(), fromTransactionStart, mode, (char) code, retVal );

                if (scope.isRoot())
                    executeOnAccess(  task.getDataAccessRouter().getLocalAccess(), fromTransactionStart, mode, (char) code, retVal );

                // When the remote access did not run the command, the mode is 'P' and the loaded
                // data view still has pending rows, pending tasks and commands are processed while
                // the task is marked busy.
                if (!remote && mode == 'P' && 
                        ( (ClientDataView) task.getDataView() ).getPendingCount() > 0 &&
                        ( (ClientDataView) task.getDataView() ).isLoaded() ){
                    try {
                        task.setBusy(true);
                        task.getTaskHandler().process(PendingWorkState.TASKS_AND_COMMANDS);
                    } finally {
                        task.setBusy(false);
                    }
                }
            }

            return reverse;
        }

    public void ensureTransaction(){

        TaskEntry taskEntry;
        TaskEntry foundTask;

        taskEntry = task.getDataAccessRouter().getLocalAccess().getTransaction();


        // Acts only while this task has no entry. When no entry is found up the chain and the
        // local mode is valid, a new local entry takes that mode. The result is stored even when
        // it is null, so the search repeats on the next call.
        if ( taskEntry == null) {
            foundTask = findOpenTransaction();
            taskEntry = foundTask;

            if (foundTask == null && isValidMode( getTransactionMode( true ), true ) ){
                taskEntry = new TaskEntry( task, task.getTaskId(), true );
                updateTransaction( taskEntry, true );

            }
            task.getDataAccessRouter().getLocalAccess().setTransaction(taskEntry);
        }


    }

    public Scope executeLocalUpdatesCommand(){

        Scope scope;
        DataviewCommand command;

        command = CommandFactory.createDataviewCommand( task.getTaskId(), ViewCommand.EXECUTE_LOCAL_UPDATES );
        scope = task.getDataAccessRouter().executeCommand( command );
        return scope;
      }

}
