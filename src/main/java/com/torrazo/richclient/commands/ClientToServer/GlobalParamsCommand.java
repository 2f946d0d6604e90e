/*
 * Query command that supplies the globalparams query type to its QueryCommand base.
 */
package com.torrazo.richclient.commands.ClientToServer;

public class GlobalParamsCommand extends QueryCommand {

	GlobalParamsCommand() {
		super();
	}

	@Override
	protected String getQueryType() {
		return "globalparams\"";
	}

}
