/*
 * Runs a select text against the record's data source through the gateway, using a prepared copy
 * of the data source template.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;

public class ExecuteSelectCommand extends AbstractDataCommand {

  private String queryText;

  /**
   * Sets the query text.
   * 
   * @param selectRecord
   */
  public final void setQueryText(String selectRecord) {
    this.queryText = selectRecord;
  }

  @Override
  public GatewayError execute() {
    GatewayError error = new GatewayError();
    // prepareRecord rewrites the title, so it works on a clone rather than on the template object
    // cached by getTemplate.
    GatewayField record = (GatewayField) getTemplate().clone();
    prepareRecord(record);
    error.setErrorCode((getGateway().getGateway().executeSelect(getRecord(), record, getQueryText())));
    applyResult(error);

    return error;
  }

  /**
   * Gets the query text.
   * 
   * @return
   */
  public final String getQueryText() {
    return queryText;
  }
}
