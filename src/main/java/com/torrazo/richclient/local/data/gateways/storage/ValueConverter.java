/*
 * Contract for ConverterRegistry.convert, which casts registered converters to this type.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;

public interface ValueConverter {

	Object convert(DbField field, Object value);
}
