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
		if (error.isSuccess()) {

			RecordSet record = getGateway().getCursorRecord(
					getCursor());
			SystemUtils.assertTrue(record != null);
			copyValues(record);
			for (int i = 0; i < record.getRequest().getFields().size(); ++i) {
				DbField field = (DbField) record.getRequest().getFields()
						.get(i);
				if (field.getStorageType() == DataType2.TIME_STRING
						&& field.getLinkedFieldId() != 0L
						&& (Boolean) record.getRequest().getModifiedFlags()
								.get(i))
				{
					// find the index of the field linked to this time field
					int j = 0;
					for (; j < record.getRequest().getFields().size()
							&& ((DbField) getRecord().fields
									.get(
											((DbField) record.getRequest()
													.getFields().get(j))
													.getIndex()))
									.getId() != field.getLinkedFieldId(); ++j)
						;
					// the linked field is flagged as well
					record.getRequest().getModifiedFlags().set(j, true);
				}
			}
			error.setErrorCode(getGateway().getGateway().update(record));
			applyResult(error);
		}
		return error;
	}
}
