package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.tasks.TaskHandler;

/**
 * factory which provides the handler for task commands
 *
 */
public interface TaskHandlerProvider {

	TaskHandler getTaskHandler();
}
