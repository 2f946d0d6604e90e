/*
 * Base for query commands: the command type is always query, and each subclass supplies the
 * query_type text.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

abstract class QueryCommand extends XmlCommand {

	/**
	 * @return the type of the query
	 */
	protected abstract String getQueryType();
	
	@Override
	protected String getCommandType() {
		return "query"; //$NON-NLS-1$
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		// The quote is left open here, so getQueryType must return text that closes it.
		return " query_type=\"" + getQueryType(); //$NON-NLS-1$
	}
	
	@Override
	protected boolean hasFocusList() {
		return false;
	}
}
