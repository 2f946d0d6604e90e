/*
 * Supplies whatever session ConnectionManager reports as current, looking it up again on every
 * getSession call instead of caching it.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ConnectionManager;

public class DefaultCommandProcessorProvider implements CommandProcessorProvider {
	@Override
	public BaseSession getSession() {
		return ConnectionManager.currentSession();
	}
}
