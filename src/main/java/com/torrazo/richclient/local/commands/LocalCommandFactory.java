/*
 * Turns a server command into the local command that carries it out. createCommand picks a builder
 * by the command's runtime type. Several builders look up a task, read a task key from a control
 * or a menu entry, and fill an OpenTaskCommand with a container, task id and tag list. Close,
 * close-all and rollback requests get their own command classes. Unknown command types and field
 * ids end in UnsupportedOperationException.
 */
package com.torrazo.richclient.local.commands;

import com.prirara.java.elemnts.SafeCast;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.ClientToServer.CountCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecMenuCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackCommand;
import com.torrazo.richclient.commands.ClientToServer.UnloadCommand;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;

public class LocalCommandFactory {

	
	
	public LocalCommandFactory() {
		
	}

	/**
	 * The control sits at index getCount() on the task's form. Its property 183 gives the task
	 * key, and its container and data source become the command's. Task id and tag list are both
	 * the task's name.
	 */
	private LocalCommand createFormCommand(CountCommand command) {
		LocalCommand localCommand;
		Task task=DateTimeFormats.getInstance().getTaskById(command.getTaskId());
		TableFormController taskForm = (TableFormController) task.getForm();
		ComboRichEditor componentControl = (ComboRichEditor) taskForm.getControls().getControl(command.getCount());
		Property palette = componentControl.getProperty(183);
		OpenTaskCommand openCmd = new 	OpenTaskCommand(palette.getTaskKey());
		openCmd.setContainer(componentControl.getContainer());
		openCmd.setTaskId(task.getTaskName());
		openCmd.setTagList(task.getTaskName());
		openCmd.setData((com.torrazo.richclient.data.DataBuffer) componentControl.getDataSource());
		localCommand=openCmd;
		return localCommand;
	}

	/**
	 * The casts below assume the event is of the matching subclass and throw ClassCastException
	 * otherwise; an unlisted field id throws UnsupportedOperationException.
	 */
	private LocalCommand createLocalCommand(EventCommand command) {
		LocalCommand localCommand;
		switch (command.getFieldId()) {
		  case 14: 	case 340:// Close Task
			  localCommand = new CloseTaskCommand(command.getTaskId());
			  break;
		  case 387: // rollback request
			  localCommand = new TaskOperationCommand((RollbackCommand)command);
			  break;
		  case 545: // component control
			  localCommand = createFormCommand((CountCommand)command);
			  break;
		  default:
			  throw new UnsupportedOperationException();
		}
		return localCommand;
	}


	/**
	 * A command comes back only for a runnable operation or, with no operation, a ditIndex other
	 * than Integer.MIN_VALUE. A non-runnable operation, or neither case, reaches the throw at the
	 * end.
	 */
	private LocalCommand createTaskCommand(ExecOperCommand command) {
		OpenTaskCommand rtCommand;
		if (command.getOperation() != null) {
			if (command.getOperation().isRunnable()) {
				String taskTag = command.getOperation().getTaskName();
				// With no reference, the task id becomes the name of getMainTask() of the task
				// found by taskTag, while the tag list keeps taskTag. With a reference, both are
				// taskTag and the reference is copied onto the command.
				if (StringUtils.isNullOrEmpty(command.getOperation().getReference()) ) {
					String activationType = taskTag;					
					String activationUrl = TaskManager.getInstance().findTaskByName(taskTag).getMainTask().getTaskName();
					rtCommand = new OpenTaskCommand(command.getOperation().getTaskKey());
					rtCommand.setContainer(command.getOperation().getContainer());
					rtCommand.setTask(command.getOperation().getTaskKey());
					rtCommand.setTaskId(activationUrl);
					rtCommand.setTagList(activationType);
					return rtCommand;
				}
				else {
					 rtCommand = new OpenTaskCommand(command.getOperation().getTaskKey());
					 rtCommand.setTaskId(taskTag);
					 rtCommand.setTagList(taskTag); // activationType
					 rtCommand.setReference(command.getOperation().getReference());
					 rtCommand.setContainer(command.getOperation().getContainer());
					return rtCommand;
				}
			}
		} else if (command.getDitIndex()!= Integer.MIN_VALUE) {
				TaskKey taskRt=getTaskRuntime(command);
				return new RecordTaskCommand(taskRt, command);
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * An ExecOperCommand with an operation supplies its own container. Otherwise one Argument is
	 * built per template in parameters; a failed load is printed but its Argument is still added.
	 * The result is null when parameters is null.
	 */
	private ExpressionList buildResult(Command cmd,
			ProgramItem programItem, Task task) {
		ExecOperCommand operCmd = SafeCast.cast(ExecOperCommand.class, cmd);
		ExpressionList container = null;
		if (operCmd != null && operCmd.getOperation() != null)
			container = operCmd.getOperation().getContainer();
		else {
			if (programItem.parameters!=null) {
				container = new ExpressionList();
				ArrayList<String> templates = programItem.parameters;
				for (String template : templates) {
					Argument argument = new Argument();
					try {
						argument.loadFromTemplate(template,task);
					} catch (Exception e) {
						e.printStackTrace();
					}
					container.addItem(argument);
				}
			}
		}
		return container;
	}

	/**
	 * Reads the task key from property 58 of the control at the command's ditIndex, on the form of
	 * the task with the command's task id.
	 */
	private TaskKey getTaskRuntime(ExecOperCommand command) {
		Task task= DateTimeFormats.getInstance().getTaskById(command.getTaskId());
		TableFormController taskForm = (TableFormController) task.getForm();
		int controlID = command.getDitIndex();		
		ComboRichEditor componentControl = (ComboRichEditor) taskForm.getControls().getControl(controlID);
		Property runtimePropList = componentControl.getProperty(58);
		return runtimePropList.getTaskKey();
	}

	private LocalCommand createCloseAllCommand(Command command) {
		return new CloseAllTasksCommand();
	}

	/**
	 * The menu entry is found by menu uid in the menu bar of the task named by the command's task
	 * id. Its ctlIdx and programIsn form the task key.
	 */
	public LocalCommand create(ExecMenuCommand execMenuCommand) {
		Task task= TaskManager.getInstance().findTaskByName(execMenuCommand.getTaskId());
		ProgramItem menuDef = (ProgramItem) DateTimeFormats.getMenuManager().getMenuBar(task).findById(execMenuCommand.getMenuUid());

		TaskKey taskKey = new TaskKey(menuDef.ctlIdx, menuDef.programIsn, 0, true);
		ExpressionList container = buildResult(execMenuCommand, menuDef, task);		
		OpenTaskCommand cmd=new OpenTaskCommand(taskKey);
		cmd.setContainer(container);
		cmd.setTaskId(execMenuCommand.getTaskId());
		cmd.setTagList(execMenuCommand.getTaskId()); 
		return cmd;

	}

	public LocalCommand createCommand(Command command) {
		LocalCommand local;
		if (command instanceof ExecOperCommand)
			local= createTaskCommand((ExecOperCommand)command);
		else if (command instanceof EventCommand)
			local= createLocalCommand((EventCommand)command);
		else if (command instanceof ExecMenuCommand)
			local= create((ExecMenuCommand)command);
		else if (command instanceof UnloadCommand)
			local= createCloseAllCommand(command);
		else {
			AppLogger.getInstance().logErrorWithDump(String.format("Unsupported command: %s", command.toString()));
			throw new UnsupportedOperationException();
		}
		return local;
	}

}
