/*
 * Gives fetch commands a way to copy the record set's current values back into the cursor's start
 * values, turning gateway values into cursor values with the storage's unparse.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;

/**
 * Base class for commands that copy fetched record values back to the cursor.
 */
public abstract class RecordCommand extends AbstractDataCommand {

  protected void copyRecordValues(RecordSet record) {
    FieldValueList recordValues = record.getCurrentValues();
    FieldValueList currentValues = getCursor().getState().getStart();
    for (int i = 0; i < recordValues.size(); i++) {
      FieldValue dst = currentValues.getItem(i);
      dst.setNull(recordValues.isNullAt(i));
      // Index i addresses the record values, the cursor values and the request columns alike; a
      // null field only sets the flag and leaves the cursor's old value in place.
      if (!dst.isNull()) {
        DbField vdef = (DbField) record.getRequest().getColumns().get(i);
        dst.setValue(getGateway().getStorage().unparse(vdef, recordValues.getItem(i).getValue()));
      }
    }
  } // copyRecordValues

}
