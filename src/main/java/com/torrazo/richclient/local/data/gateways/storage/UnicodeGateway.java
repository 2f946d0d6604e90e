/*
 * Handles Unicode zero-terminated string fields: convert returns the value unchanged, and unparse
 * hands it to the inherited format together with the field.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;

public class UnicodeGateway extends BaseConverter implements ValueConverter  {

    public UnicodeGateway() {
        this.type = DataType2.UNICODE_ZSTRING;
    }

    @Override
    public final Object convert(DbField dbField, Object value) {
        // No conversion is needed here, so the same object comes back.
        return value;
    }

    @Override
    public Object unparse(DbField dbField, Object value) {
        return format(value, dbField);
    }
}
