/*
 * Carries out connection switches by setting the connection manager's run mode to local or remote.
 */
package com.torrazo.richclient.communications;

import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.util.fsm.FsmState;

class ConnectionStateHandler implements ConnectionListener {
	FsmState localFsm, remoteFsm;
	
	/**
	 * The state argument is not stored; only the two FSM states are kept.
	 */
	public ConnectionStateHandler(Object state, FsmState localFsm, FsmState remoteFsm) {
		this.localFsm = localFsm;
		this.remoteFsm = remoteFsm;
	}
	
	@Override
	public void switchToLocal() {
		ConnectionManager.setRunMode(ConnectionMode.LOCAL);
	}
	
	@Override
	public void switchToRemote() {
		ConnectionManager.setRunMode(ConnectionMode.REMOTE);
	}
}
