package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.SystemUtils;

/**
 * Passes the cursor's ranges to the gateway.
 */
public class RangeUpdateCommand extends AbstractDataCommand {

  /**
   * Copies a range bound value into the target bound.
   * 
   * @param to
   * @param from
   * @param field
   */
  private void copyRangeBound(BoundaryValue to, BoundaryValue from, DbField field) {
    //no copy if no value on current bound, or inclusive
    if (to.getRangeType() != RangeType.RANGE_NO_VAL)
      if (!to.isInclusive())
        if (directValues)
          to.getValue().setValue(from.getValue().getValue());
        else
          to.getValue().setValue(getGateway().getStorage().parse(field, (String) from.getValue().getValue()));
  }

  /**
   * Copies the range bounds of the source range into the target range.
   * 
   * @param target
   * @param source
   * @param record
   */
  private void copyRangeRow(ValueRange target, ValueRange source, RecordSet record) {
    // The range's field index selects the column definition used to parse its bounds.
    int fieldIndex = target.getFieldIndex();

    DbField field = (DbField) record.getRequest().getColumns().get(fieldIndex);
    // Each bound is converted only when it carries a value and is exclusive; other bounds keep
    // what the copy constructor gave them.
    copyRangeBound(target.getFrom(), source.getFrom(), field);
    copyRangeBound(target.getTo(), source.getTo(), field);
  }

  @Override
  public GatewayError execute() {
    beginExecute();
    GatewayError error = new GatewayError();

    RecordSet record = getGateway().getCursorRecord(getCursor());
    SystemUtils.requireTrue(record != null);
    // Cleared first so ranges from an earlier call are not applied again. A null cursor list
    // applies no ranges at all.
    record.getPendingItems().clear();
    if (getCursor().getState().getList() != null)
      // copy every range of the cursor to the pending items of the record set
      for (ValueRange range : getCursor().getState().getList()) {
        // Each range is copied before its bound values are converted, so the cursor's own ranges
        // keep their string values.
        ValueRange newRange = new ValueRange(range);
        copyRangeRow(newRange, range, record);

        record.getPendingItems().add(newRange);
      }

    // Applied even when the list is empty, which passes the record set with no pending ranges.
    error.setErrorCode(getGateway().getGateway().applyRanges(record));
    applyResult(error);

    return error;
  }

}
