/*
 * Updates the cursor's current record through the gateway after an UPDATE permission check. It
 * first copies the cursor values into the record set, then also flags the sort key of each field
 * linked to a flagged time field.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;
import com.torrazo.util.SystemUtils;

/**
 * Updates the current record.
 */
public class UpdateCommand extends AbstractDataCommand {

	@Override
	public GatewayError execute() {
		GatewayError error = new GatewayError();
		beginExecute();

		error = checkPermission(FetchOption.UPDATE);
		if (error.isRoot()) {

			RecordSet record = getGateway().getCursorRecord(
					getCursor());
			SystemUtils.requireTrue(record != null);
			copyValues(record);
			for (int i = 0; i < record.getRequest().getColumns().size(); ++i) {
				DbField field = (DbField) record.getRequest().getColumns()
						.get(i);
				// For a flagged TIME_STRING column with a nonzero limit, the search finds the
				// column whose record field id equals that limit; for example, a column with limit
				// 7 flags column 0 when the record field at column 0's position has id 7.
				if (field.getDataType() == DataType2.TIME_STRING
						&& field.getLimit() != 0L
						&& (Boolean) record.getRequest().getSortKeys()
								.get(i))
				{
					// find the index of the field linked to this time field
					int j = 0;
					for (; j < record.getRequest().getColumns().size()
							&& ((DbField) getRecord().fields
									.get(
											((DbField) record.getRequest()
													.getColumns().get(j))
													.getPosition()))
									.getId() != field.getLimit(); ++j)
						;
					// the linked field is flagged as well
					record.getRequest().getSortKeys().set(j, true);
				}
			}
			error.setErrorCode(getGateway().getGateway().update(record));
			applyResult(error);
		}
		return error;
	}
}
