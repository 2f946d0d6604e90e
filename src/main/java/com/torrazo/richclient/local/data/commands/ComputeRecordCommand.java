/*
 * Runs the inherited record search over a compute chain built for the active record. execute first
 * finds a gateway value in the view frame, keyed by the active record's count. It then builds a
 * RangeCompute2 chain over that value, bound to the data and the view panel, and stores it for
 * getCompute before calling super.execute(). It returns a new Scope, not the inherited result.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.torrazo.richclient.local.data.view.RecordCompute.BaseCompute;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.local.data.view.RecordCompute.RangeCompute2;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;

public class ComputeRecordCommand extends RecordSearchCommand {

	private Command command;

	public void setCommand(Command clientToServerCommand)
	{
		command = clientToServerCommand;
	}
	public ComputeRecordCommand(Command clientToServerCommand) {
			super(clientToServerCommand);
			setCommand(clientToServerCommand);
		}

	@Override
	protected ComputeChain getCompute() {
		return recordCompute;
	}
	@Override
	public ScopeBase execute() {

		ScopeBase status = new Scope();
		locateNext();
		BaseCompute compute = new RangeCompute2(createGateway());

		compute.setData(getData());
		compute.setView(getViewPanel());

		// This is assigned before super.execute() because getCompute hands out this field.
		recordCompute = compute.buildChain();

		super.execute();

		return status;
	}

	@Override
	protected AsciiValue createGateway() {

		// Reuses the value found by locateNext. Only when that lookup left null does it fall back
		// to the inherited gateway and keep that one for later calls.
		if (currentGateway == null) {
			this.currentGateway = super.createGateway();
		}
		return currentGateway;
	}

	private void locateNext() {
		DataAccessor accessor = getViewSet().getActiveRecord();
		Holder holder = new Holder(null);
		// The key is the active record's count. If the lookup leaves the holder at null,
		// createGateway falls back to the inherited gateway.
		getViewFrame().getEntryValue(new ViewKey(accessor.count()), holder);

		currentGateway = (AsciiValue) holder.value;
	}

	ComputeChain	recordCompute;
}
