/*
 * Holds an error message for an event command, and writes the task id, field id and message as XML
 * attributes when its attributes are built.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ErrorMessageCommand extends EventCommand{

	private String errorMessage;
	
	public ErrorMessageCommand() {
		// Every instance passes the fixed value 574 to the EventCommand constructor.
		super(574);
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		CommandXmlWriter writer = new CommandXmlWriter();
		writer.appendTaskId(getTaskId() );
		writer.appendMagicEvent(getFieldId());
		writer.appendAttribute("errorMessage", getErrorMessage());
		
		return writer.getXml();
	}
	
	// Getters
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	// Setters
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
