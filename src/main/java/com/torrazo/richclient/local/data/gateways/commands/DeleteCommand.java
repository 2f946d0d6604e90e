/*
 * Deletes the cursor's current record through the gateway, once the cursor's request allows
 * deletion.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.util.SystemUtils;

/**
 * Deletes the current record.
 */
public class DeleteCommand extends AbstractDataCommand {

  @Override
  public GatewayError execute() {
    GatewayError error = new GatewayError();
    beginExecute();

    // The permission result replaces the error built above; when deletion is allowed it is still a
    // success and can carry the gateway's code.
    error = checkPermission(FetchOption.DELETE);
    if (error.isRoot()) {
      RecordSet record = getGateway().getCursorRecord(getCursor());
      SystemUtils.requireTrue(record != null);
      // pass-through to gateway
      error.setErrorCode(getGateway().getGateway().delete(record));
      applyResult(error);
    }

    return error;
  }

}
