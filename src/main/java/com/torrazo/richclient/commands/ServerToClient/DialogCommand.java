/*
 * Shows a server message either as a modal dialog or in a task's status line, and can log it with
 * a dump. handleResponse picks the target task, asks prepareMessage for the dialog title and
 * flags, shows the dialog, then passes the pressed button to showDialog; subclasses override these
 * two hooks. At the end it clears the target task's pending work unless ack was 0 or no task was
 * found.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.ListItemPicker;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.Xml.XmlParser;

/***
 * Server Command - Displays a message:
 * 
 *
 */
public class DialogCommand extends BaseCommand {
	String text, callingTask;
	protected String title;
	/**
	 * Both default to '\0', which matches no case, so a command without display shows nothing and
	 * an unset mode gets the non-'E' flags.
	 */
	char display = '\0', mode = '\0';
	boolean ack = true, logErrors;
	
	@Override
	public void handleResponse(ValueSetter setter) {
		TaskManager taskManager = TaskManager.getInstance();		
		//indicates Active Task
		Task taskToMessage = taskManager.getTaskById(getTaskId()) != null ?
				taskManager.getTaskById(getTaskId()) :
				taskManager.getTaskById(callingTask);
		
		// Lookup order is the command's own task, then the calling task, then the client's current
		// task; the result can still be null, and the later steps check for that.
		if (taskToMessage == null) {
			taskToMessage = ClientApp.getInstance().getCurrentTask();
		}
	
		if (logErrors) {			
			AppLogger logger = AppLogger.getInstance();
			logger.logErrorWithDump(text + ", program : " + ClientApp.getInstance().getProgramName());
		}
		
		if(!(StringUtils.isNullOrEmpty(text))) {
			if (display == 'B') {
				String message = ClientApp.getInstance().getLanguageData().translate(text);
				
				// A dialog gets a parent window only when the target task is a subform; otherwise
				// null is passed to the GUI bridge.
				boolean fromSubForm = taskToMessage != null && taskToMessage.isSubForm();
				TableFormController parentView = fromSubForm ? ((TableFormController) taskToMessage.getParentForm()) :
					null;
				
				Holder flags = new Holder(0);
				Holder strMode = new  Holder("");
				
				// prepareMessage runs before the dialog, so an overriding hook can compute values,
				// such as return data, that showDialog reads afterwards.
				prepareMessage(taskToMessage, strMode, flags);
				
				int buttonAnsw = GuiBridge.showDialogResult(parentView, (String)strMode.value, message, (int)flags.value);				
				
				showDialog(taskToMessage, buttonAnsw);	
				
 			 
			} else if (display == 'S') { 
				// show the message in the task's status
				if (taskToMessage != null)
				 	taskToMessage.displayMessage(text);	
			}
		}
		if (ack && taskToMessage != null)  
			taskToMessage.setPendingWork(PendingWorkState.NO_TASKS_OR_COMMANDS);
	}
	
	/**
	 * Called only by MessageBox when it's being executed. User might return data
	 * as a result of it's invocation. Will work only if MessageBox was provided with 
	 * a task instance.
	 */
	protected void showDialog(Task task, int msgParams) {
	}
	
	/**
	 * Computes the title and the flags of the message box.
	 */
	protected void prepareMessage(Task task, Holder title_out, Holder msgFlags_out) {		
		title = ListItemPicker.getListItem(ClientApp.getInstance().getMessageString(MessageKeys.brktabStopModeTitle), "EW", mode);
		// The picked title is translated before use; mode 'E' then gives flags 16, and every other
		// mode, including an unset one, gives 48.
		title_out.value = ClientApp.getInstance().getLanguageData().translate(title);
		// the computed values to msgFlags:
		msgFlags_out.value = (mode == 'E' ? 16 : 48) | 0;
		
	}
	

	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("title")) {
			this.title = value;
		} else if (key.equals("callingtask")) {
			callingTask = value;			
		} else if (key.equals("errorLogAppend")) {
			logErrors = XmlParser.toBoolean(value);	
		} else if (key.equals("text")) {
			text = XmlParser.unescape(value);			
		} else if (key.equals("display")) {
			display = value.charAt(0);
		} else if (key.equals("mode")) {
			mode = value.charAt(0);
		} else if (key.equals("ack")) {
			ack = XmlParser.toInt(value) == 0 ? false : true;			
		} else
			super.handleKeyValue(key, value);
	}
	
}
