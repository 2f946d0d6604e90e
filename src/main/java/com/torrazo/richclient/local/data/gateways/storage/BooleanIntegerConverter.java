/*
 * Maps BOOLEAN_INTEGER values between text and Short.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;

public class BooleanIntegerConverter extends BaseConverter implements ValueConverter {

	public BooleanIntegerConverter() {
		type = DataType2.BOOLEAN_INTEGER;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		return value;
	}
	
	@Override
	public Object parse(DbField field, String value) {
		// Only the exact string "1" yields 1; "0", " 1" or "true" all yield 0.
		return value.equals("1") ? (short)1: (short)0;
	}

	@Override
	public Object unparse(DbField field, Object value) {
		// The value must be a Short; 1 unparses to "1".
		return new Short((Short)value).toString(); 
	}

}
