/*
 * Runs the application on a worker thread: it requires startup arguments, registers a connection
 * listener, connects, then starts tasks and runs them until the root data filler reports loaded.
 * When no task starts, the remote session stops waiting and the runner waits for data. Failures
 * are reported and mark the runner finished; the finally block waits for all windows to close and
 * resets date formats.
 */
package com.torrazo.richclient;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.communications.ConnectionFactory;
import com.torrazo.richclient.communications.ConnectionListener;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.remote.ServerException;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.util.ExecutionState;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.SystemUtils;

import org.apache.http.HttpException;

// Connects, then runs the tasks of the application until all data is loaded.
class ExecutionRunnable implements Runnable {
	final ClientApp app;

	ExecutionRunnable(ClientApp clientApp) {
		app = clientApp;
	}

	@Override
	public void run() {
		SystemUtils.nameWorkThread();
		
		SystemUtils.requireTrue((app.startupArgs.size() > 0));

		ConnectionListener connectionListener = ConnectionFactory.create();
		// Registered before connect, because connect and startOffline fetch this listener from the
		// service registry.
		ClientApp.getInstance().registerService(ConnectionListener.class, connectionListener);
		try {
			if (ConnectionManager.connect()) {				
				BaseSession session = ConnectionManager.currentSession();				
				TaskManager taskManager = TaskManager.getInstance();
				// Prefers the filler at index 0, else the default one, and makes it the root data
				// the loop polls.
				MgDataFiller dataFiller = taskManager.getDataFiller(0) != null ? taskManager.getDataFiller(0) : taskManager.getDataFiller();
				taskManager.setRootData(dataFiller);
			
				app.setExecutionState(ExecutionState.EXECUTING);
				do {
					Task nextTask = null;
					// A task is started only while data is still loading; a null result sends the
					// loop to wait for data instead.
					if (!dataFiller.getLoaded()) {
						nextTask = app.startNewTask(false, true, false, session.getDataPacket(), null);
					}
	
					if (nextTask == null) {
						if (session instanceof RemoteCommandProcessorFactory) {
							((RemoteCommandProcessorFactory) session).endWait();
						}
	
						GuiBridge.resetDispatcher(); // what the started tasks drew reaches the screen
						app.taskRunner.waitForData(dataFiller);
					} else {
						app.taskRunner.runTask(dataFiller, nextTask);
					}
				} while (!dataFiller.getLoaded());
	
				app.taskRunner.setFinished(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A ServerException with error code -11 skips onHttpException; every other exception
			// is passed to it.
			if (!(e instanceof ServerException) || (((ServerException) e).getErrorCode() != -11)){
				try {
					app.onHttpException(e);
				} catch (HttpException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e.printStackTrace();
				}
			}
			
			if (e instanceof HttpException) {
				GuiBridge.showDialogResult(null, ClientApp.getInstance().getMessageString(MessageKeys.brktabStrError),
						"Application not found or failed to connect to application URL.", 16);
			}
			
			app.taskRunner.setFinished(true);
		} catch (Error error) {
			error.printStackTrace();
		} finally {
			// Wait until all windows are closed.
			while (CoreApplication.getInstance().g_Windows.size() > 0) {
			}
			DateTimeFormats.reset();			
		}
	}

}
