/*
 * Sends an unload command with nothing beyond its type and the focus list.
 */
package com.torrazo.richclient.commands.ClientToServer;

public class UnloadCommand extends XmlCommand {
	@Override
	protected String getCommandType() {
		return "unload"; //$NON-NLS-1$
	}
}
