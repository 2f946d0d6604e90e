/*
 * Converts DATE_INTEGER values between stored key text and an int date number, going through
 * GuiManager with the fixed YYYYMMDD picture in both directions.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

public class DateIntegerConverter extends BaseConverter implements ValueConverter {

	public DateIntegerConverter() {
		type = DataType2.DATE_INTEGER;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		KeyBuilder val = (KeyBuilder) value;
		// The key's storage string is rendered as YYYYMMDD text and then parsed back, so the
		// returned int is what parseDate makes of that text.
		String strValue = GuiManager.getInstance().toDisplayDate(val.toStorageString(),
				new DisplayFormat("YYYYMMDD", DataType.DATE, 0), 0, false);
		int res = GuiManager.getInstance().parseDate(strValue, "YYYYMMDD", 0);
		return res;
	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		// The Integer is formatted as eight YYYYMMDD characters before conversion to internal
		// form.
		String strValue = GuiManager.getInstance().formatDate(null, 8, (Integer)value,
				"YYYYMMDD", 0);
		return GuiManager.getInstance().toInternalDate(strValue, new DisplayFormat("YYYYMMDD", DataType.DATE, 0), 0);
	}

}
