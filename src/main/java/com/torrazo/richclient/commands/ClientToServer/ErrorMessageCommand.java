package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ErrorMessageCommand extends EventCommand{

	private String errorMessage;
	
	public ErrorMessageCommand() {
		super(574);
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		CommandXmlWriter writter = new CommandXmlWriter();
		writter.appendTaskId(getTaskId() );
		writter.appendFieldId(getFieldId());
		writter.appendAttribute("errorMessage", getErrorMessage());
		
		return writter.getXml();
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
