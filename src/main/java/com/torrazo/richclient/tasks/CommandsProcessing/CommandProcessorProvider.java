package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.BaseSession;

/**
 * factory which provides the command processor(remote or local) according to current mode
 *
 */
public interface CommandProcessorProvider {

	/**
	 * Implementations either look the session up on every call or fix it once at construction.
	 */
	BaseSession getSession();
}
