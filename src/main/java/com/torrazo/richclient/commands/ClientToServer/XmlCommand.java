package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.AppLogger;

/**
 * A command that needs to be converted into xml format
 * 
 * 
 */
public abstract class XmlCommand implements Command {

	protected abstract String getCommandType();

	/**
	 * Return the attributes of the command
	 * 
	 * @param buildOperator
	 *            - A holder, initially false; when set to true the command
	 *            element is closed with "&gt;" instead of "/&gt;"
	 * @return the attributes
	 */
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Indicated whether this command should be serialized
	 * 
	 * @return true if yes, false otherwise
	 */
	protected boolean shouldWrite() {
		return true;
	}

	/**
	 * Indicated if this command needs to write the focus list to xml. Some
	 * commands don't need it.
	 * 
	 * @return true if it needs. Otherwise false
	 */
	protected boolean hasFocusList() {
		return true;
	}

	/**
	 * Creates an xml string representation of this command
	 * 
	 * @return xml string
	 */
	public String toXml() {

		// Callers receive null when shouldWrite is false.
		if (!shouldWrite())
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append("\n   <command"); //$NON-NLS-1$
		sb.append(" type=\"" + getCommandType() + "\""); //$NON-NLS-1$ //$NON-NLS-2$

		Holder<Boolean> buildOperator = new Holder<Boolean>(false);
		sb.append(buildAttributes(buildOperator));

		// Read only after buildAttributes, because that call may set it.
		boolean build = buildOperator.value;

		// Focus attributes must come before the element is closed.
		if (hasFocusList())
			sb.append(buildFocusAttributes());

		// When left open, nothing here writes the closing tag; getExtraXml follows directly.
		if (build)
			sb.append(">"); //$NON-NLS-1$
		else
			sb.append("/>"); //$NON-NLS-1$

		sb.append(getExtraXml());
		return sb.toString();
	}

	protected String getExtraXml() {
		return ""; //$NON-NLS-1$
	}

	private String buildFocusAttributes() {
		StringBuilder sb = new StringBuilder();
		try {
			boolean hasAttribute = false;
			TaskManager taskManager = TaskManager.getInstance();

			MgDataFiller taskFiller = taskManager.getDataFiller();
			int count = taskFiller.getTaskCount();

			Task currentTask = ClientApp.getInstance().getCurrentTask();

			for (int i = 0; i < count; i++) {
				Task task = taskFiller.getTask(i);
				// Tasks with no form, not opened, or aborting are left out.
				if (task.getForm() == null || !task.isOpened() || task.isAborting())
					continue;

				if (!hasAttribute) {					
					sb.append(" focuslist=\"");
					hasAttribute = true;
				} else {
					// Entries are separated by '$', each as tag,focusInfo; tags 1 and 3 with focus
					// info A and B give focuslist="1,A$3,B".
					sb.append('$');
				}

				sb.append(task.getTaskTag() + ",");
				sb.append(task.getForm().getFocusInfo());
			}

			if (hasAttribute)
				sb.append("\"");
			// currFocusedTask is written even when no task qualifies for focuslist.
			if (currentTask != null && !currentTask.isAborting()) {

				sb.append(" currFocusedTask=\"" + currentTask.getTaskTag() + "\"");
			}

		} catch (Exception e) {
			// Any failure is logged, and whatever was built so far is returned.
			AppLogger.getInstance().logException(e);
		}
		return sb.toString();
	}
}
