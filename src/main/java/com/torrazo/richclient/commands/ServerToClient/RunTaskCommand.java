/*
 * Opens a task the server asks the client to run, either under a new data filler of its own or
 * inside a subform control of the calling task. handleKeyValue collects the calling task, subform
 * target, modality and arguments. handleResponse finds the subform control if there is one,
 * creates a filler for non-subform runs, and runs the task while the events manager is receiving.
 * It then starts the new task and either starts its filler or returns to the master filler.
 * isPending lets a modal, non-subform run hold the server.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/***
 * Server Command - Executes a program, task or procedure.
 * 										
 *
 */
public class RunTaskCommand extends BaseCommand { 
  
	com.torrazo.richclient.runtime.ExpressionList argList;
	com.torrazo.richclient.data.DataBuffer dataRecord;
	/**
	 * Integer.MIN_VALUE means no ditidx key was sent; any other value is a control index on the
	 * calling form and makes the run reuse an existing subform.
	 */
	int rowIndex = Integer.MIN_VALUE;
	String subformCtrl = null;
	/**
	 * Starts true and is overwritten by handleResponse with the master filler's ready state, which
	 * changes what isPending reports afterwards.
	 */
	boolean modal = true;
	boolean keepOpen = false;
	String key, callingTask,pathParentTask, newId, newTransOwner;
	/**
	 * No parsed key sets this; only the constructor or setCallerId do, and handleResponse passes
	 * it to runTask.
	 */
	private String callerId;
	
	public RunTaskCommand() {		
	}
	
	/***
	 * Constructor header
	 * @param key
	 * @param callerId
	 * @param argList
	 * @param dataRecord
	 * @param keepOpen
	 * @param callingTask
	 * @param pathParentTask
	 * @param rowIndex
	 * @param subformCtrl
	 * @param newId
  	 */
	public RunTaskCommand(String key, String callerId, com.torrazo.richclient.runtime.ExpressionList argList,
			com.torrazo.richclient.data.DataBuffer dataRecord, boolean keepOpen, String callingTask, String pathParentTask, int rowIndex, String subformCtrl, String newId) { 
		
		this.key = key;
		this.callingTask = callingTask;
		this.newId = newId;
		setCallerId(callerId);
		this.keepOpen = keepOpen; 
		this.argList = argList;
		this.dataRecord = dataRecord;
		this.rowIndex = rowIndex;
		this.subformCtrl = subformCtrl;
		this.pathParentTask = pathParentTask;
	} 
	
	/***
	 * Run task.
	 * @param setter
	 */
	@Override
	public void handleResponse(ValueSetter setter) { 
		TaskManager taskManager = TaskManager.getInstance();
		boolean refreshGui = true;
		com.torrazo.richclient.gui.ComboRichEditor subformControl = null;
		boolean reuseSubform = false;
		boolean newSubformTask = false;
		ArrayList<String> taskIdsOrder = new ArrayList<String>();
		ArrayList<String> newTaskIdsOrder = new ArrayList<String>();
		
		Task pathParent = pathParentTask != null ? taskManager.getTaskById(pathParentTask) : null;
		Task activeTask = ClientApp.getInstance().getCurrentTask();

		TableFormController activeForm = (activeTask != null && activeTask.isFormOpen()) ? (TableFormController)activeTask.getForm() : null;			

		Task calling = taskManager.getTaskById(callingTask);
		Task masterTask = calling ;
		MgDataFiller masterFiller = (masterTask != null) ?  masterTask.getDataFiller() : null;
		MgDataFiller subformFiller = null;
		
		int newTaskId = 0;

		// Receiving starts here and is switched off in the finally block below, so the flag is
		// reset even when runTask throws.
		ClientApp.getInstance().getEventsManager().startTaskReceive();
	
		// Either key marks a subform run; both paths read the calling task's form, so callingtask
		// must name a registered task.
		if (subformCtrl != null || rowIndex != Integer.MIN_VALUE) {
			// It's a subform
			if (rowIndex != Integer.MIN_VALUE) { // dit subform
				subformControl = (com.torrazo.richclient.gui.ComboRichEditor) calling.getForm().getControlAt(rowIndex);
			} else { // child offspring subform				
				subformControl = ((com.torrazo.richclient.gui.TableFormController) calling.getForm()).findSubformByName(subformCtrl);
			
			}
			// If no control is found, the run falls through to the ordinary path and gets a new
			// filler.
			if (subformControl != null) { // It's really a subform
				Task activeSubformTask = subformControl.getSubformTask();
	
				masterTask = (Task) subformControl.getForm().getTask();
				newTaskId = masterTask.getFillerId();
				subformFiller = masterTask.getDataFiller();
				// save what the order was before the call
				if (subformFiller.getEventQueue() != null) {					
					// The event id order is captured before the run and compared with the order
					// after it when syncTaskIds is called.
					taskIdsOrder = subformFiller.getEventQueue().getEventIds();
				}
				// with a ditIdx the existing subform task is reused
				if (rowIndex != Integer.MIN_VALUE) {
					// A ditidx run reuses the subform's task and skips the GUI refresh; only the
					// named-subform path creates a new subform task.
					refreshGui = false;
					reuseSubform = true;
				} else {
					if (newTransOwner != null) { 					
						Task newTransOwnerTask = taskManager.getTaskById(newTransOwner);
						if (newTransOwnerTask != null)
							newTransOwnerTask.setAsTransactionOwner();
					}					
					if (activeSubformTask != null) {
						activeSubformTask.clearFlags(true);
						
						activeSubformTask.syncFocus();
						
						}						
					
					refreshGui = true;
				
					
					// take the new focus only in case we are not in the
					// transaction task
					if (!ClientApp.getInstance().isInTransaction()) {
						ComboRichEditor activeItem = ClientController.getActiveWindow();
						ClientApp.getInstance().setFocusedControl(activeItem);
					}
					newSubformTask = true;
				}
				subformControl.setTaskTag(newId);
	
			}
		}
		// the filler that becomes the parent of a new filler
		MgDataFiller parentFiller;
		if (calling == null)	
			parentFiller = TaskManager.getInstance().getDataFiller(0);
		else
			parentFiller = calling.getDataFiller();

		// a task that is not a subform gets its own filler
		if (!newSubformTask && !reuseSubform) {
			// The new id must be positive; requireTrue checks that before the filler is built with
			// the parsed modal and keepOpen values.
			newTaskId = taskManager.newFillerId();
			SystemUtils.requireTrue(newTaskId > 0);
			masterFiller = new MgDataFiller(newTaskId, parentFiller,
					modal, keepOpen);
			
			masterFiller.init();
			TaskManager.getInstance().addFiller(masterFiller, newTaskId,false);
			TaskManager.getInstance().setCurrentId(newTaskId);
		}
			

		// The caller becomes the key value, replacing any object key, and key is cleared so it is
		// used only once.
		setCaller(key);
		key = null;		

		try {
			Runtime javaRuntime = Runtime.getRuntime();
			long total;
			total = javaRuntime.totalMemory();
			
			// collect garbage before loading the task when the heap is large
			if (total > 30000000) { 
				javaRuntime.gc();
			}

			ClientApp.getInstance().runTask(getCallerId(), newTaskId,				
					new TaskEventListener(calling, pathParent, activeForm), null );
		} finally {
			ClientApp.getInstance().getEventsManager().setReceivingTask(false);
		}

		if (calling != null && subformControl != null)
			calling.setSubformControl(subformControl);
		
		if (newSubformTask || reuseSubform) {
			subformControl.initSubform();
			if (newSubformTask) {
				Task reuseTask = subformControl.getSubformTask();
				// save old value 					
				refreshGui = !calling.isRefreshDisabled();
				// The new subform's refresh follows the calling task: refreshGui becomes false if
				// the caller has refresh disabled, and the subform task itself is marked disabled.
				reuseTask.setRefreshDisabled(true);
							
			}

		}
		
		if (subformControl != null) {
			// If the queue is missing, both lists stay empty, so syncTaskIds compares two empty
			// lists.
			if (subformFiller.getEventQueue() != null) {				
				newTaskIdsOrder = subformFiller.getEventQueue().getEventIds();
			}						
			// handle order changes in subform top task signals queue
			subformFiller.syncTaskIds(taskIdsOrder, newTaskIdsOrder);			
		}
		
		Task newTask = ClientApp.getInstance().startNewTask(newSubformTask, refreshGui,
		                                  reuseSubform, argList, dataRecord);
		
		if (newSubformTask || reuseSubform)
			masterTask.refreshView();
				
		// modal is reread from the master filler only after startNewTask has run.
		modal = masterFiller.getReady();

		
		if (newTask == null) {
			// && binds tighter than ||, so control returns to the master filler for a modal
			// non-subform run, or whenever the calling task is not ready.
			if (calling != null && (modal && !newSubformTask && !reuseSubform || !calling.isReady()))
				ClientApp.getInstance().getEventsManager().returnToFiller(masterFiller);

		} else {
			ClientApp.getInstance().getEventsManager().startFiller(masterFiller, newTask);
			
		}		
	}

	/***
	 * Handle arguments
	 */
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("callingtask")) {
			this.callingTask = value;
		} else if (key.equals("path_parent_task")) {
			this.pathParentTask = value;		
		} else if (key.equals("subformCtrl")) {
			subformCtrl = value;
		} else if (key.equals("ditidx")) {
			rowIndex = XmlParser.toInt(value);
		} else if (key.equals("modal")) {
			modal = (value.charAt(0) == '1') ? true : false;
		} else if (key.equals("newTransOwner")) {
			newTransOwner = value;
		} else if (key.equals("newid")) {
			newId = StringUtil.decode(value);
		} else if (key.equals("key")) {			
			this.key = value;
		} else if (key.equals("arglist")) {
			argList = new com.torrazo.richclient.runtime.ExpressionList();					
			// Arguments are parsed against the task named by the taskid key, so that key has to
			// come first for the task to be found.
			argList.parseValues(value, TaskManager.getInstance().getTaskById(getTaskId()));			
		}else if(key.equals("object")){
			setCaller(value);
		} else
			super.handleKeyValue(key, value);
	}	
	
	/*
	 * For Run Task command, we must block the Server - we are 
	 * required to wait until the Task has been ended.
	 */
	@Override
	public boolean isPending() {
		// Example before handleResponse runs: modal '1', no oldid and only ditidx gives true,
		// which blocks the server; any subformCtrl, an oldid, or modal '0' gives false.
		return modal && !isCancelled() && subformCtrl == null;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public String getCallerId() {
		return callerId;
	}	
	
}
