/*
 * Routes work to a session and starts the client's connection. The lookups pick the offline
 * manager or the remote command processor from the task's remote flag, the operation kind, the
 * task catalog, or the static run mode, which setRunMode sets and currentSession reads. connect
 * decides whether to start offline or try the server, installs a failure handler for the attempt,
 * falls back to the local bundle when the server attempt fails, then runs startup and leaves the
 * retrying handler in place.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.communications.ConnectionListener;
import com.torrazo.richclient.communications.NoRetryErrorHandler;
import com.torrazo.richclient.communications.RetryErrorHandler;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.remote.ServerException;
import com.torrazo.richclient.runtime.Operation;
import com.torrazo.richclient.sources.CommitException;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.tasks.SubformWindowTask;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskHandler;
import com.torrazo.richclient.util.Callback;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ConnectionStatus;
import com.torrazo.util.LogLevel;

import java.io.UnsupportedEncodingException;

public class ConnectionManager {

	/**
	 * Starts as UNINITIALIZED; any value other than LOCAL makes currentSession return the remote
	 * session.
	 */
	private static ConnectionMode runMode = ConnectionMode.UNINITIALIZED;
	
    /**
     * Returns the session for the given task: the remote session for a remote task, else the task's own session.
     * 
     * @param task
     * @return
     */
    public static BaseSession sessionForTask(Task task) {
    	// A remote task goes to the remote session whatever session the task itself holds.
    	return task.isRemote()? RemoteCommandProcessorFactory.getInstance() :task.getSession();
    }

    /**
     * Returns the appropriate session for an operation
     * 
     * @param operation
     * @return
     */
    public static BaseSession sessionFor(Operation operation) {
    	// File operations are routed by their task key through the catalog lookup; every other
    	// operation is routed by its task.
    	return operation.isFileOperation() ? sessionForFile(operation.getTaskKey()): sessionForTask(operation.getTask());
    }

    /**
     * Returns the appropriate session for a file referred to by fileKey
     * 
     * @param fileKey
     * @return
     */
    public static BaseSession sessionForFile(TaskKey fileKey) {
        // a file found in the task catalog is served locally, otherwise by the server
        return ClientApp.getInstance().getLocalManager().getApplication().getApplication().containsTask(fileKey)
                ? OfflineManager.getInstance()
                : RemoteCommandProcessorFactory.getInstance();
    }
    
    public static ConnectionMode getRunMode()
    {
    		return runMode;	
    }
    
    public static void setRunMode(ConnectionMode mode)
    {
    	runMode = mode;
    }

    
    /**
     * The run mode decides whether the bytes come from the local or the remote session; s is
     * passed on unchanged.
     */
    public static byte[] readResource(String path, boolean s) {
        return currentSession().readBytes(path, s);
    }


    public static BaseSession currentSession() {
    	BaseSession session;
    	if (runMode == ConnectionMode.LOCAL){
            // In LOCAL mode every call registers a new SubformWindowTask as the TaskHandler
            // service before returning the offline manager.
            ClientApp.getInstance().registerService(TaskHandler.class, new SubformWindowTask());
    		session = OfflineManager.getInstance();
    	}
    	else{
    		session = RemoteCommandProcessorFactory.getInstance();
    	}
    	return session;
    }
    
    /**
     * Returns whether a session started, or rethrows the server error when neither the server nor
     * the local bundle could start.
     */
    public static boolean connect() throws Exception {
        boolean switchToOffline = true;
        boolean isUnsynchronized;

        // Offline start is chosen only when a local bundle exists, the local check isn't skipped,
        // the bundle is still available after checkVersion, and its metadata is synchronized.
        // Unsynchronized metadata forces a server attempt and is remembered so a failed attempt
        // can report UNSYNCHRONIZED_META_DATA.
        if (OfflineManager.getInstance().isOfflineAvailable() && !ClientApp.getInstance().isLocalCheckSkipped()) {
            // checkVersion can change offline availability, so it is asked again right after.
            OfflineManager.getInstance().checkVersion();
            if (OfflineManager.getInstance().isOfflineAvailable()) {
                if (OfflineManager.getInstance().isUnsynchronizedMetadata()) {
                    isUnsynchronized = true;
                    switchToOffline = false;
                } else {
                    isUnsynchronized = false;
                }
            } else {
                switchToOffline = false;
                isUnsynchronized = false;
            }
        } else {
            switchToOffline = false;
            isUnsynchronized = false;
        }

        // With a local bundle, failures are not retried so the fallback in the catch below is
        // reached quickly; without one, the gateway retries.
        ServerGateway.getInstance().setFailureHandler(OfflineManager.getInstance().isOfflineAvailable()
                ? new NoRetryErrorHandler()
                : new RetryErrorHandler());

        // The returned callback is executed in the finally block of the server attempt.
        Callback onDestroy = AppLogger.getInstance().startFileLogging();

        // Assets are copied and the cache list reloaded only after a package update and when a
        // cache list exists.
        if (CacheUtils.hasPackageUpdated() && CacheUtils.hasCacheList()) {
            CacheUtils.copyAssets("cache");
            CacheUtils.loadCacheList();
        }

        boolean isConnected;
        if (switchToOffline) {
            isConnected = startOffline();
        } else {
            isConnected = false;
            try {
                // The local source is active only during the attempt; the finally block turns it
                // off whether the attempt succeeds or throws.
                SourceManager.getInstance().getLocalSource().setActive(true);
                // When the server is known to be inaccessible, the listener switches to local and
                // the status is set before throwing, so the catch treats this like any other
                // connect failure, including the local fallback.
                if (ClientApp.getInstance().isServerInaccessible()) {
                    ((ConnectionListener) ClientApp.getInstance().getService(ConnectionListener.class)).switchToLocal();
                    RemoteCommandProcessorFactory.getInstance().setConnectionStatus(ConnectionStatus.INACCESSIBLE_WEB_SERVER);
                    throw new ServerException("Cannot access the server.");
                }

                isConnected = RemoteCommandProcessorFactory.getInstance().connect();
                ((ConnectionListener) ClientApp.getInstance().getService(ConnectionListener.class)).switchToRemote();
            } catch (Exception ce) { // Error while connecting to the server.

                // A CommitException is rethrown before any status or fallback handling.
                if (ce instanceof CommitException) {
                    throw ce;
                }

                if (isUnsynchronized) {
                    RemoteCommandProcessorFactory.getInstance().setConnectionStatus(ConnectionStatus.UNSYNCHRONIZED_META_DATA);
                }
                AppLogger.getInstance().logServer("Failed connecting to the server: " + ce.getMessage(), new Object[0]);
                // try to start locally when a local bundle is available
                if (OfflineManager.getInstance().isOfflineAvailable()) {
                    // Above level NONE file logging is paused, otherwise resumed, before the
                    // appender is restored and the local start attempted.
                    if (AppLogger.getInstance().getLevel().compareTo(LogLevel.NONE) > 0) {
                        AppLogger.getInstance().pauseFileLogging();
                    } else {
                        AppLogger.getInstance().resumeFileLogging();
                    }
                    AppLogger.getInstance().restoreAppender();
                    AppLogger.getInstance().logServer("Attempting to start locally (Offline mode)", new Object[0]);
                    isConnected = OfflineManager.getInstance().activate();
                }
                // The original server exception is rethrown when there is no local bundle or its
                // activation failed.
                if (!isConnected) {
                    AppLogger.getInstance().logServer("Cannot start locally. Terminating client.", new Object[0]);
                    throw ce;
                }
            } finally {
                if (AppLogger.getInstance().isFileLoggingActive()) {
                    AppLogger.getInstance().pauseFileLogging();
                }
                SourceManager.getInstance().getLocalSource().setActive(false);
                onDestroy.execute();
            }
        }

        // Startup runs through the offline manager whenever the chosen session reports an active
        // task in the catalog, whether the client went local or remote.
        if (currentSession().hasActiveTask()) {
            OfflineManager.getInstance().executeStartup();
        }

        ServerGateway.getInstance().setFailureHandler(new RetryErrorHandler());

        return isConnected;
    }

    /**
     * Starts locally without connecting to the server.
     * 
     * @return <code>true</code> if the client started locally
     * @exception UnsupportedEncodingException
     *                In case of a failure to read local definitions file
     */
    private static boolean startOffline() throws UnsupportedEncodingException {
        // Follows the same steps as the fallback in connect: activate the local source, switch the
        // listener to local, activate the bundle, and on success record that the server connection
        // was skipped; the local source is deactivated again before returning.
        boolean isConnected;
        SourceManager.getInstance().getLocalSource().setActive(true);
        ((ConnectionListener) ClientApp.getInstance().getService(ConnectionListener.class)).switchToLocal();
        AppLogger.getInstance().logServer("Attempting to start locally (Offline mode)", new Object[0]);
        isConnected = OfflineManager.getInstance().activate();
        if (isConnected) {
            RemoteCommandProcessorFactory.getInstance().setConnectionStatus(ConnectionStatus.SKIPPED_CONNECTION_TO_SERVER);
        } else {
            AppLogger.getInstance().logServer("Cannot start locally. Terminating client.", new Object[0]);
        }

        if (AppLogger.getInstance().isFileLoggingActive()) {
            AppLogger.getInstance().pauseFileLogging();
        }
        SourceManager.getInstance().getLocalSource().setActive(false);

        return isConnected;
    }
    
}
