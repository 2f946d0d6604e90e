/*
 * Builds an exit event with the code 340 for a task and field. Two flags, both false by default,
 * shape the optional parts of the XML.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ExitCommand extends EventCommand {
	private boolean exitByMenu = false;
	private boolean exitObject = false;

	public ExitCommand() {
		super(340);
	}

	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		CommandXmlWriter writer = new CommandXmlWriter();
		writer.appendTaskId(getTaskId());
		writer.appendFieldId(getFieldId());
		if (isExitByMenu())
			writer.appendAttribute("exitByMenu", "1"); //$NON-NLS-1$
		// Written unconditionally, so every exit command carries object="1" whatever the flags
		// are.
		writer.appendAttribute("object", "1");//$NON-NLS-1$
		// The exitObject flag, not exitByMenu, feeds the close-subform-only attribute.
		writer.appendCloseSubformOnly(isExitObject());

		return writer.getXml();
	}

	public void setExitByMenu(boolean exitByMenu) {
		this.exitByMenu = exitByMenu;
	}

	public boolean isExitByMenu() {
		return exitByMenu;
	}

	public void setExitObject(boolean exitObject) {
		this.exitObject = exitObject;
	}

	public boolean isExitObject() {
		return exitObject;
	}

}
