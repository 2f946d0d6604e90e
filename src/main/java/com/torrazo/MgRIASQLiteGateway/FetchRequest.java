package com.torrazo.MgRIASQLiteGateway;

// Identifies a statement of the gateway and the columns its rows are read into
public class FetchRequest {
	public int			statementId;	// index in GatewayState.statements
	public BindingSet	bindings;
	public String		label;			// shown in the log of a fetch

	public FetchRequest(int aStatementId, BindingSet aBindings, String aLabel) {
		statementId = aStatementId;
		bindings = aBindings;
		label = aLabel;
	}
}
