/*
 * Asks the gateway to locate the record's data source, using a key record and a prepared copy of
 * the data source template.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;

public class LocateRecordCommand extends AbstractDataCommand {
  private DataSourceDef keyRecord;

  /**
   * @param keyRecord
   *            the keyRecord to set
   */
  public final void setKeyRecord(DataSourceDef keyRecord) {
    this.keyRecord = keyRecord;
  }

  @Override
  public GatewayError execute() {
    GatewayError error = new GatewayError();
    GatewayField record = (GatewayField) getTemplate().clone();
    prepareRecord(record);
    // setKeyRecord must be called before execute; otherwise the field's default null is passed to
    // the gateway as the key record.
    error.setErrorCode(getGateway().getGateway().locate(getRecord(), getKeyRecord(), record));
    applyResult(error);
    return error;
  }

  /**
   * @return the keyRecord
   */
  public final DataSourceDef getKeyRecord() {
    return keyRecord;
  }

}
