package com.torrazo.unipaas;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.unipaas.env.FontTable;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.low.AndroidCommandHandler;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.MenuTable;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.unipaas.management.tasks.TaskLookup;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The runtime's static service locator: it hands the parts of the runtime (parser, environment, tables,
 * tasks, events, menus) to the classes that have no reference to them, and forwards the GUI requests that
 * have no other owner.
 */
public final class DateTimeFormats {

	/** the default picture of a date argument */
	private static final String DEFAULT_DATE_FORMAT = "DD/MM/YYYY";

	/** the default picture of a time argument */
	private static final String DEFAULT_TIME_FORMAT = "HH:MM:SS";

	private static DateTimeFormats instance;

	private static final GuiBridge guiBridge = new GuiBridge();

	private static ColorTable colorTable;

	private static FontTable fontTable;

	private static MenuManager menuManager;

	private static TaskRegistry taskRegistry;

	private static FormRegistry formRegistry;

	/** the name of the control of the last GUI event */
	private static String lastControlName;

	/** true while the forms that are attached are shown active */
	private static boolean active = true;

	private DateTimeFormats() {
	}

	public static DateTimeFormats getInstance() {
		if (instance == null) {
			synchronized (DateTimeFormats.class) {
				if (instance == null)
					instance = new DateTimeFormats();
			}
		}
		return instance;
	}

	// -- parser, environment, tables -------------------------------------------------------

	/**
	 * @return the parser of the XML that the server sent
	 */
	public static XmlParser getParser() {
		return ClientApp.getInstance().getParser();
	}

	/**
	 * @return the parser of the XML that the server sent
	 */
	public static XmlParser getXmlParser() {
		return getParser();
	}

	public static IEnvironment getEnvironment() {
		return ClientApp.getInstance().getEnvironment();
	}

	public static String getDefaultDateFormat() {
		return DEFAULT_DATE_FORMAT;
	}

	public static String getDefaultTimeFormat() {
		return DEFAULT_TIME_FORMAT;
	}

	public char getDecimalSeparator() {
		return getEnvironment().getDecimalSeparator();
	}

	public char getThousandsSeparator() {
		return getEnvironment().getThousandsSeparator();
	}

	public String getEncoding() {
		return getEnvironment().getEncoding();
	}

	/**
	 * @return the number of significant digits of a numeric value
	 */
	public int getNumericSize() {
		return getEnvironment().getSignificantNumSize();
	}

	public static FontTable getFontTable() {
		synchronized (DateTimeFormats.class) {
			if (fontTable == null)
				fontTable = new FontTable();
			return fontTable;
		}
	}

	/**
	 * @return the color table of the application
	 */
	public static ColorTable getPalette() {
		if (colorTable == null) // no table from the server: each colour is the default one
			colorTable = new ColorTable(getEnvironment());
		return colorTable;
	}

	public static void setColorTable(ColorTable table) {
		colorTable = table;
	}

	// -- tasks ---------------------------------------------------------------------------

	/**
	 * @return the locator of the tasks by their tag
	 */
	public static TaskLocator getTaskLocator() {
		return EventHub.taskLocator;
	}

	/**
	 * @return the lookup of the tasks by their key or name
	 */
	public static TaskLookup getTaskLookup() {
		return new TaskLookup() {
			@Override
			public TaskInfo getTaskByKey(long taskId, int kind) {
				return getTaskLocator().findTask(taskId, kind);
			}

			@Override
			public TaskInfo getTaskByName(String name) {
				return TaskManager.getInstance().findTaskByName(name);
			}
		};
	}

	public static TaskRegistry getTaskRegistry() {
		synchronized (DateTimeFormats.class) {
			if (taskRegistry == null)
				taskRegistry = new TaskRegistry();
			return taskRegistry;
		}
	}

	/**
	 * @return the task 'index' under the tag 'taskTag'
	 */
	public TaskInfo getTask(long taskTag, int index) {
		return getTaskLocator().findTask(taskTag, index);
	}

	public Task getTaskById(String taskId) {
		return TaskManager.getInstance().getTaskById(taskId);
	}

	/**
	 * @return true while the execution of the current handler is stopped
	 */
	public boolean isStopExecution() {
		return ClientApp.getInstance().getEventsManager().getStopExecution();
	}

	// -- events ----------------------------------------------------------------------------

	public static EventsManager getEventsManager() {
		return ClientApp.getInstance().getEventsManager();
	}

	/**
	 * @return the object that passes the GUI's requests to the runtime
	 */
	public static GuiBridge getGuiBridge() {
		return guiBridge;
	}

	/**
	 * Adds the internal event 'code' of the control 'ctrl' in the row 'line'
	 */
	public void addEvent(Control ctrl, int line, int code) {
		ClientApp.getInstance().getEventsManager().addInternalEvent((ComboRichEditor) ctrl, code, line);
	}

	/**
	 * Adds the internal event 'code' of the control 'ctrl' in the row 'line'
	 */
	public void addControlCommand(com.torrazo.richclient.gui.Control ctrl, int code, int line) {
		ClientApp.getInstance().getEventsManager().addInternalEvent((ComboRichEditor) ctrl, code, line);
	}

	/**
	 * Adds the internal event 'code' of the task 'task'
	 */
	public void addTaskCommand(TaskInfo task, int code) {
		ClientApp.getInstance().getEventsManager().addInternalEvent(task, code);
	}

	/**
	 * Handles a fatal error: the program ends.
	 */
	public static void handleFatalError() {
		EventHub.logError("Fatal error: the program ends");
		if (CoreApplication.getInstance() != null)
			CoreApplication.getInstance().ExitProgram();
	}

	// -- menus -----------------------------------------------------------------------------

	public static MenuManager getMenuManager() {
		synchronized (DateTimeFormats.class) {
			if (menuManager == null)
				menuManager = new MenuManager();
			return menuManager;
		}
	}

	/**
	 * @return the listener that runs the menu entry that the user selected
	 */
	public static ScreenListener getScreenListener() {
		return new ScreenListener() {
			@Override
			public void onScreenChange(com.torrazo.unipaas.gui.MenuManager menuEntry, ControlAttributes form,
					boolean systemCommand) {
				getMenuManager().handleGuiUpdate(menuEntry, form, systemCommand);
			}
		};
	}

	// -- controls and forms ---------------------------------------------------------------

	/**
	 * @return the focused control of the application
	 */
	public static Control getCurrentControl() {
		return ClientApp.getInstance().getFocusedControl();
	}

	/**
	 * @return the focused control of the application
	 */
	public static Control getCurrent() {
		return getCurrentControl();
	}

	/**
	 * @return the key of the field of the control 'ctrl': its name
	 */
	public static String getFieldKey(ComboRichEditor ctrl) {
		return ctrl.getName();
	}

	/**
	 * Notes the name of the control of the GUI event that is handled now
	 */
	public static void applyFormat(String controlName) {
		lastControlName = controlName;
	}

	/**
	 * Notes the name of the control of the GUI event that is handled now
	 */
	public static void reset(String controlName) {
		lastControlName = controlName;
	}

	/**
	 * Forgets the objects of the last run of the runtime
	 */
	public static void reset() {
		synchronized (DateTimeFormats.class) {
			colorTable = null;
			fontTable = null;
			menuManager = null;
			taskRegistry = null;
			formRegistry = null;
			lastControlName = null;
			active = true;
		}
	}

	/**
	 * Forgets the last value of the control, so that its next value counts as a change
	 */
	public static void resetLastValue(Control ctrl, int line) {
		if (ctrl != null)
			ctrl.resetPrevValue();
	}

	public static void refreshControl(Control ctrl) {
		if (ctrl != null)
			ctrl.refresh();
	}

	/**
	 * Moves the focus to the control in the row 'line'
	 */
	public static void setFocusOnLine(ComboRichEditor ctrl, int line) {
		AndroidCommandHandler.getInstance().queueCommand(FormOperation.SET_FOCUS, ctrl, line, false);
	}

	/**
	 * Makes 'ctrl' the focused control of the application
	 */
	public static void selectControl(ComboRichEditor ctrl) {
		ClientApp.getInstance().setFocusedControl(ctrl);
	}

	/**
	 * Closes the window of the task (the server aborted it); mainWindow: the first window of its filler
	 */
	public static void setEnabled(TableFormController form, Task task, boolean mainWindow) {
		AndroidCommandHandler.getInstance().queueCommand(FormOperation.CLOSE_FORM, form, mainWindow);
	}

	public static FormRegistry getRegistry() {
		synchronized (DateTimeFormats.class) {
			if (formRegistry == null)
				formRegistry = new FormRegistry();
			return formRegistry;
		}
	}

	/**
	 * Sets whether the forms that are attached from now on are activated
	 */
	public static void setActive(boolean isActive) {
		active = isActive;
	}

	/**
	 * Attaches the form to the GUI; it is activated unless setActive(false) was called
	 */
	public static void attachForm(TableFormController form) {
		getRegistry().attachForm(form);
		if (active)
			AndroidCommandHandler.getInstance().queueCommand(FormOperation.ACTIVATE_FORM, form);
	}

	/**
	 * Releases the form: it is no longer attached
	 */
	public static void releaseForm(TableFormController form) {
		getRegistry().detachForm(form);
	}

	/**
	 * @return true if the idle input filter of the application is enabled
	 */
	public static boolean isEnabled() {
		return EventHub.isEnabled();
	}

	// -- messages --------------------------------------------------------------------------

	/**
	 * Writes a message of the task to the log of the program
	 */
	public static void writeMessage(BaseTask task, String message, boolean beep) {
		EventHub.logWarning(message);
	}

	/**
	 * Writes the message 'key', translated, to the log of the program
	 */
	public static void writeLocalizedMessage(BaseTask task, String key, boolean beep) {
		writeMessage(task, ClientApp.getInstance().getMessageString(key), beep);
	}

	/**
	 * Shows the message 'key' to the user, over the form of the task
	 */
	public static void showMessage(Task task, String key, Object parentWindow) {
		ControlAttributes form = task != null ? (ControlAttributes) task.getForm() : null;
		GuiBridge.showDialogResult(form, "", ClientApp.getInstance().getMessageString(key), 0);
	}

	/**
	 * The registry of the context ids of new tasks and of the menus of the tasks
	 */
	public static final class TaskRegistry {

		private TaskRegistry() {
		}

		/**
		 * @return the context id that a new task takes
		 */
		public int getCurrentId() {
			return TaskManager.getInstance().getCurrentId();
		}

		public void setCurrentId(int id) {
			// the id is the current filler's: a new task (BaseTask resets it to 0) must not change the current filler
		}

		/**
		 * Registers the menus of the task
		 * 
		 * @return the menu table of the task
		 */
		public MenuTable register(BaseTask task) {
			return getMenuManager().getMenuBar(task);
		}
	}

	/**
	 * The forms that are attached to the GUI
	 */
	public static final class FormRegistry {

		private final ArrayList<TableFormController> forms = new ArrayList<TableFormController>();

		private FormRegistry() {
		}

		public synchronized void attachForm(TableFormController form) {
			if (!forms.contains(form))
				forms.add(form);
		}

		public synchronized void detachForm(TableFormController form) {
			forms.remove(form);
		}
	}
}
