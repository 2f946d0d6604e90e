/*
 * Fixes the session once at construction, either the offline manager or the remote processor
 * factory instance, and returns that same object on every getSession call.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;

public class LocalRemoteCommands implements CommandProcessorProvider {

	BaseSession s; 
	
	public LocalRemoteCommands(boolean isOfflineMode){
		if(isOfflineMode)
			s = OfflineManager.getInstance();
		else
			s = RemoteCommandProcessorFactory.getInstance();
	}
	
	@Override
	public BaseSession getSession() {
		return s;
	}
}
