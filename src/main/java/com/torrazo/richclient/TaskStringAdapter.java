/*
 * Implements TaskNameResolver by translating the string through the ClientApp singleton; the
 * BaseTask argument is ignored, so the result depends only on the string.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.TaskNameResolver;
import com.torrazo.unipaas.management.tasks.BaseTask;

class TaskStringAdapter implements TaskNameResolver {
	final EventBridge  eventBridge;

	TaskStringAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public String resolveName( String s,  BaseTask baseTask) {
		return ClientApp.getInstance().translate(s);
	}
}
