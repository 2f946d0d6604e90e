/*
 * Opens the data source named by the prepared template title, and keeps the name the gateway
 * reports so that an already-open failure can mention it.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;

public class OpenDataSourceCommand extends AbstractDataCommand {
  //output
  String dataSourceName = "";

  @Override
  public void applyResult(GatewayError error) {
    super.applyResult(error);
    // After the base arguments are set, DATASOURCE_OPEN replaces the first argument with a text
    // naming the data source returned by the last open.
    if (error.getErrorCode() == ErrorCode.DATASOURCE_OPEN)
      // append data source name to error arg
      error.setArg(", data source: " + dataSourceName, 0);
  }

  @Override
  public GatewayError execute() {
    GatewayError error = new GatewayError();
    try {
      //if valid data source
      if (getTemplate() != null) {
        GatewayField record = (GatewayField) getTemplate().clone();
        prepareRecord(record);
        Holder<String> name = new Holder<String>(dataSourceName);
        error.setErrorCode(getGateway().getGateway().openDataSource(record.getTitle(), name));
        dataSourceName = name.value;
      } else
        error.setErrorCode(ErrorCode.DATASOURCE_NOT_EXIST);
    } catch (Exception e) {

      // Any exception in the open path is rethrown as an UnsupportedOperationException without the
      // original cause.
      throw new UnsupportedOperationException();
    }
    applyResult(error);
    return error;
  }

}
