/*
 * Hands a view key and a record to the view panel's before-compute handler through runKeyed. The
 * view key comes from the recompute request's unit. The record has no value from the constructor,
 * so setRecord must run before execute or runKeyed receives null. execute returns a new
 * GatewayError and does not pass on any result from the handler.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class AssignRecordCommand extends ClientCommand {
	private ClassIdKey	view;
	private DataAccessor	record;

	public AssignRecordCommand(RecomputeUnitCommand clientToServerCommand) {
		super(clientToServerCommand);

		setView(clientToServerCommand.getUnit()); // build the view
																// focus object
	}

	public final ClassIdKey getView() {
		return view;
	}

	public final void setView(ClassIdKey view) {
		this.view = view;
	}

	public final void setRecord(DataAccessor value) {
		this.record = value;
	}

	@Override
	public ScopeBase execute() {
		ScopeBase scopeBase = new GatewayError();

		getViewPanel().getBeforeCompute().runKeyed(getView(), getRecord());

		return scopeBase;
	}

	public final DataAccessor getRecord() {
		return record;
	}
}
