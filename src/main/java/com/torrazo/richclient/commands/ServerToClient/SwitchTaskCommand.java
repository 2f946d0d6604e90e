package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.SystemUtils;

/***
 * Server Command - Switch to the task provided in the taskId attribute. 							
 *
 */
public class SwitchTaskCommand extends BaseCommand {
	private String transOwner;

	public SwitchTaskCommand() {
	}
	
	public SwitchTaskCommand(String taskTag) {
		setTaskId(taskTag);
	}
	
	@Override
	public void handleResponse(ValueSetter setter) {		
		TaskManager tasksManager = TaskManager.getInstance();
		// Saved so the current filler id can be restored after the window state is set.
		int startDepth = TaskManager.getInstance().getCurrentId();

		// The taskId that will display UI is included in the attribute
		// 'taskid'
		Task task = tasksManager.getTaskById(this.getTaskId());
		
		// In case of command TRANSFER TO a task, the transferred task
		// becomes the transaction owner
		if (transOwner != null) { 
			// The transaction owner is set even when the task to switch to does not exist.
			Task taskToTransfer = tasksManager.getTaskById(transOwner);
			if (taskToTransfer != null) {
				taskToTransfer.setAsTransactionOwner();
			}
		}
				
		if (task != null) {
			SystemUtils.requireTrue(task != null);
			MgDataFiller receiver = task.getDataFiller();

			task.syncFocus();
			receiver.flush();

			// make the task's filler the current one
			TaskManager.getInstance().setCurrentId(receiver.getDepth());

			// The window is enabled only when the task is task 0 of the current filler.
			ClientController.getInstance().setWindowEnabled((TableFormController) task.getForm(), task == TaskManager.getInstance().getDataFiller().getTask(0));

			// restore the previous current id, or the parent's one if the
			// task's filler was already the current one
			tasksManager.setCurrentId((receiver.getDepth() == startDepth ? (receiver.getParent() != null ? receiver.getParent().getDepth() : startDepth) : startDepth));

			// take the new focus only in case we are not in the transaction
			// task
			if (!ClientApp.getInstance().isInTransaction()) {
				ComboRichEditor activeItem = ClientController.getActiveWindow();
				ClientApp.getInstance().setFocusedControl(activeItem);
			}
		}

	}

	/**
	 * parse arguments
	 */
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("newTransOwner")) {
			this.transOwner = value;
		}
		else 
	        super.handleKeyValue(key, value);
		
		// confirm command after parsing 			
		if (key.equals("taskid")) {
			Task tsk = TaskManager.getInstance().getTaskById(getTaskId());
			if (tsk != null) {
				tsk.confirmSwitch();
			}
		}
	}
}
