/*
 * Contract for writing a converted value into targetValue, given both field definitions and the
 * source value. The implementations shown choose their branch by the target field's type.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;

public interface ConvertValueStrategy {
    void convert(DbField sourceField, DbField targetField, FieldValue sourceValue, FieldValue targetValue);
}
