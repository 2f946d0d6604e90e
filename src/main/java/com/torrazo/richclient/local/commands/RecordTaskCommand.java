/*
 * Opens the task linked to a form control, passing the control's current value as the single
 * argument. The constructor finds the control by the operation command's task id and ditIndex and
 * sets allowRun to true. execute copies the value into the control's data buffer, wraps that
 * buffer as the container and then runs the inherited open.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.SystemUtils;

/**
 * Record task command is executed when linked task attached to the record
 *
 */
public class RecordTaskCommand extends OpenTaskCommand {

	ComboRichEditor control;
	
	/**
	 * @param task
	 * @param command
	 */
	public RecordTaskCommand(TaskKey task, Command command) {
		super(task);
		ExecOperCommand operCmd = (ExecOperCommand)command;
		// Casting a null command yields null, so this check is what rejects a null argument.
		SystemUtils.requireTrue(operCmd != null);
		Task recordTask = DateTimeFormats.getInstance().getTaskById(operCmd.getTaskId());	
		TableFormController taskForm = (TableFormController) recordTask.getForm();
		control = (ComboRichEditor) taskForm.getControls().getControl(operCmd.getDitIndex());
		setTaskId(operCmd.getTaskId());
		setTagList(getTaskId());
		setAllowRun(true);
	}
	
	/**
	 * executes open task command on runtime side
	 */
	public void execute() {	
		DataBuffer data = (DataBuffer)control.getDataSource();
		String controlComponentName =  DateTimeFormats.getFieldKey(control);
		String val = control.getValue(controlComponentName);
		boolean isNull = val == null;
		try {
		// A failing write is printed and skipped, so the argument below still wraps the buffer as
		// it was.
		data.setValue(val, isNull, false, false, false);
		} catch (Exception e) {
		  e.printStackTrace();	
		}
		Argument arg = new Argument(data);
		setContainer(new ExpressionList(arg));
		super.execute();
	}
}
