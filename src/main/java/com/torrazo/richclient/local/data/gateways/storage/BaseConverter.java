/*
 * Default converter that the registry keys by its type field; parse and unparse return the value
 * unchanged.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.util.DataType2;

public class BaseConverter  {
	public DataType2 type;
	public Object parse(DbField field, String value) {
		return value;
	}

	/**
	 * null stays null; otherwise the toString text is right-padded with spaces to field.getSize().
	 */
	protected String format(Object value, DbField field) {
		String val = null;
		if (value != null) {
			val = value.toString();
			val = StringUtils.padRight(val, field.getSize() , ' ');
		}
		return val;
	}

	public Object unparse(DbField field, Object value) {
		return value;
	}
}
