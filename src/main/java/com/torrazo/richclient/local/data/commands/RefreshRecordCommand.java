/*
 * Refreshes a subform's data view when the sorted flag forces it or when the parent reports that a
 * refresh is needed. Before the inherited locate runs, an open form is switched to the parent's
 * mode with events disabled. A closed form has property 197 refreshed and keeps its mode only if
 * that mode is allowed; otherwise it is set to 'M'.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SubformSortCommand;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ScopeBase;

public class RefreshRecordCommand extends LocateRecordCommand {
	private boolean forceUpdate;

	public RefreshRecordCommand(SubformSortCommand command) {
		super(command);
		forceUpdate = command.isSubformSorted();
	}

	@Override
	public ScopeBase execute() {
		ScopeBase execResult=new GatewayError();

		Task task = this.getTask().getParentTask();
		task.updateSubformState(getTask(), getTask().getSubformControl());
		if (forceUpdate || task.isSubformRefreshNeeded(getTask())) {

			if (getTask().isFormOpen()) {
				char task_mode=task.getMode();
				// if the parent task's mode differs from this task's mode, switch to the parent's mode
				if (task_mode!=this.getTask().getMode()&&getTask().checkAction(475, true)&&getTask().isModeAllowed(task_mode))
				{
					boolean enabled = getTask().isEventsEnabled(); 
					
					// Events are off only during switchMode and are then restored to their
					// previous state.
					getTask().setEventsEnabled(false);
					getTask().switchMode(task_mode);
				
					getTask().setEventsEnabled(enabled); 
				}
			} else {// refresh property 197, then use the task's mode if it is allowed
				Property.refresh(getTask(), 197);
				char mode = getTask().getMode();
				if (getTask().isModeAllowed(mode)) {
					getTask().setMode(mode);
				} else {
					getTask().setMode('M');
				}
			}
			
			execResult = super.execute();			
			getTask().refreshView();
		}
		
		return execResult;
	}
	/**
	 * Overridden so the mode set above is kept instead of being switched from 'C' to 'M'.
	 */
	@Override
	protected void isPending(){
		
	}

}
