/*
 * Prepares the task's data view and then opens every task table that has a data source. A
 * FieldViewListBuilder is installed on the boundary view before initDataView runs. collectRecords
 * resolves each table name, either by evaluating the table's name expression or from its data
 * source's name. It then runs the gateway open command with the table's access mode and stops at
 * the first failure.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.List;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.view.fields.FieldViewListBuilder;
import com.torrazo.richclient.util.ScopeBase;

public class DataViewSelectCommand extends ClientCommand {

	public DataViewSelectCommand(DataviewCommand clientToServerCommand) {
		super(clientToServerCommand);
	}

	@Override
	public ScopeBase execute() {

		ScopeBase status;

		getData().getBoundaryView().setFieldBuilder(new FieldViewListBuilder());
		getData().initDataView(getTask());

		status = collectRecords();

		return status;
	}

	private GatewayError collectRecords() {

		String tableName;
		GatewayError status = new GatewayError();
		for (TaskTable mrtr : (List<TaskTable>) getTask().getTables()) {
			if (mrtr.hasDataSource()) {
				// An expression number above zero means the name is computed at run time. Zero or
				// less falls back to the data source's name.
				if (mrtr.getTableNameExpression() > 0) {
					Holder h = new Holder(null);
					getTask().fetchValue(mrtr.getTableNameExpression(), h);
					tableName = (String) h.value;
				} else {
					tableName = mrtr.getDataSource().getName();
				}

				status = CommandFactory.createStringHandleEncodedCommand(tableName,
						mrtr.getDataSource(), mrtr.getAccess(), ClientApp
								.getInstance().getLocalManager()).execute();

				if (!status.isRoot()) {
					break;
				}
			}
		}

		// This is the status of the last command run. If no table has a data source, the initial
		// GatewayError is returned.
		return status;
	}
}
