/*
 * Dispatches parse, unparse and convert to the converter registered for the field's data type.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;

import java.util.Hashtable;

public class ConverterRegistry {
	private Hashtable<DataType2, BaseConverter> converters = new Hashtable<DataType2, BaseConverter>();

	public final Object unparse(DbField field, Object value) {
		return converters.get(field.getDataType()).unparse(field, value);
	}

	/**
	 * A null string parses to null without a lookup; unparse has no such check.
	 */
	public final Object parse(DbField field, String strValue) {
		Object res = null;
		if(strValue!= null){
			res = converters.get(field.getDataType()).parse(field, strValue.toString());
		}
		return res;
	}

	public final void register(BaseConverter converter) {
		converters.put(converter.type, converter);
	}
	
	/**
	 * null stays null and strings are trimmed at the end first; the cast requires the converter to
	 * implement ValueConverter, which the three blob converters do not.
	 */
	public final Object convert(DbField field, Object value) {
		Object res = null;
		if (value != null){
			if (value instanceof String){
				value = StringUtils.trimEnd(((String)value));
			}
			res  = ((ValueConverter)converters.get(field.getDataType())).convert(field, value);
		}
		return res;
	}
}
