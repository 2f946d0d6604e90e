/*
 * Builds a connection listener backed by a new state handler; each call replaces the shared static
 * local and remote FSM states.
 */
package com.torrazo.richclient.communications;

import com.torrazo.util.fsm.FsmState;

public class ConnectionFactory {
	static FsmState localFsm, remoteFsm;
	
	public static ConnectionListener create() {
		localFsm = new FsmState(true);
		remoteFsm = new FsmState(true);
		ConnectionStateHandler stateHandler = new ConnectionStateHandler(ConnectionState.Unknown, localFsm, remoteFsm);
		
		return stateHandler;
	}
}
