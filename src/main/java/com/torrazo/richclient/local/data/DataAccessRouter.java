/*
 * Each router builds one remote executor and one local access for its task when it is constructed.
 * Every executeCommand then goes to whichever access selectAccess picks at call time, so changing
 * a flag redirects later commands without rebuilding anything. The local access is tied to the
 * application's local manager before any command can reach it.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.remote.RemoteCommandExecutor;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskHandler;
import com.torrazo.richclient.util.Scope;

/*
 * Based on its flags, this class routes client commands to 
 * the remote access, the local access or the task's default access.
 */
public class DataAccessRouter extends DataAccess {

    private boolean useLocal;
    private boolean useRemote;
    private boolean useCached;
    private RemoteCommandExecutor remoteAccess;
    private LocalDataAccess localAccess;

    public DataAccessRouter ( Task task ) {

        super( task );
        this.remoteAccess = new RemoteCommandExecutor( task );
        this.localAccess  = new LocalDataAccess( task );
        this.localAccess.setLocalController( ClientApp.getInstance().getLocalManager() );
    }

    private TaskHandler getTasks(){
        return task.getTaskHandler();
    }

    public RemoteCommandExecutor getRemoteAccess (  ){
        return this.remoteAccess;
    }

    // execute a dataview command 
    @Override
    public Scope executeCommand( Command command ){
        return selectAccess().executeCommand( command );
    }
    
    // routing switches
    public void setUseLocal(boolean value) {
        useLocal = value;
    }

    public LocalDataAccess getLocalAccess() {
        return this.localAccess;
    }

    public void setUseRemote(boolean value) {
        useRemote = value;
    }

    public void setUseCached(boolean value) {
        useCached = value;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public boolean isUseCached() {
        return useCached;
    }

    public DataAccess selectAccess() {
        // Remote takes priority over local, so with both flags set the remote access is chosen,
        // and with neither set a default access is fetched; the cached flag plays no part here.
        return useRemote ? remoteAccess : useLocal ? localAccess : createDefaultAccess();
    }

    /**
     * The task handler is asked for the default access on every call; the result is not stored.
     */
    DataAccess createDefaultAccess() {
        return getTasks().defaultAccessFor(task);
    }
}
