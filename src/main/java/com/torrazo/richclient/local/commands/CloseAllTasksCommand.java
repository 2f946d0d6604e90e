/*
 * Closes tasks one after another, starting at the active task of data filler 0 and stepping to the
 * next task by task tag.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;

public class CloseAllTasksCommand extends LocalCommand {

	@Override
	public void execute() {
		
		MgDataFiller dataFiller = TaskManager.getInstance().getDataFiller(0);
		Task task = dataFiller.findActiveTask(0);

		while (task!=null) {
			try {
				task.close(false);
				task = dataFiller.findNextTask(task.getTaskTag());
			} catch (Exception e) {
				e.printStackTrace();
				// A task whose close threw is still stepped past; if that lookup also throws, task
				// becomes null and the loop ends.
				try {
					task = dataFiller.findNextTask(task.getTaskTag());
				} catch (Exception e2) {
					e2.printStackTrace();
					task = null;
				}
			} 

		}
		
	}
}
