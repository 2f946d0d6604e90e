/*
 * Converts NUMERIC_SIGNED values, using Short for fields of size 2 or less and Integer otherwise,
 * in both directions.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType2;

public class NumericSignedConverter extends BaseConverter implements ValueConverter {

	public NumericSignedConverter() {
		type = DataType2.NUMERIC_SIGNED;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		int res = ((KeyBuilder) value).toInt();
		// Values above 32767 become 32767; other values are cast to short.
		return (field.getSize() <= 2) ? (Object) (res > Short.MAX_VALUE ? Short.valueOf(Short.MAX_VALUE) : Short.valueOf((short) res)) :
			Integer.valueOf(res);
	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		KeyBuilder  kb = new KeyBuilder ();
		// The boxed type must match that size rule, or the cast throws ClassCastException.
		if (field.getSize() <= 2) {
			kb.setValue(((Short) value).shortValue());
		} else {
			kb.setValue((Integer) value);
		}
		return kb.toStorageString();		
	}
}
