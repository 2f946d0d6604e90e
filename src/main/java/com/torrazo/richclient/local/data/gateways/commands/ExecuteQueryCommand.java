/*
 * Runs a query text against the record's data source through the gateway, and reports failures
 * with the query text in place of the record name.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;

public class ExecuteQueryCommand extends AbstractDataCommand {

  private String queryText;

  @Override
  protected void applyResult(GatewayError error) {
    super.applyResult(error);
    // The base call fills the arguments as record name, then data source name; only the first is
    // overwritten, so a failure reads as query text and data source name.
    if (!error.isRoot())
      error.getArgs()[0] = getQueryText();
  }

  /**
   * Sets the query text.
   * 
   * @param queryRecord
   */
  public final void setQueryText(String queryRecord) {
    this.queryText = queryRecord;
  }

  @Override
  public GatewayError execute() {
    GatewayError error = new GatewayError();
    GatewayField record = (GatewayField) getTemplate().clone();
    prepareRecord(record);
    error.setErrorCode((getGateway().getGateway().executeQuery(getRecord(), record, getQueryText())));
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
