/*
 * Converts DATE_STRING values between stored date keys and YYYYMMDD or YYMMDD text, chosen by
 * field size on the way in and by text length on the way out.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

public class DateStringConverter extends BaseConverter implements ValueConverter {

	public DateStringConverter() {
		type = DataType2.DATE_STRING;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		KeyBuilder val = (KeyBuilder) value;
		String strValue = GuiManager.getInstance().toDisplayDate(val.toStorageString(),
				new DisplayFormat("YYYYMMDD", DataType.DATE, 0), 0, false);
		// Size 6 keeps characters 2 to 7, dropping the century from YYYYMMDD; size 8 keeps all
		// eight; any other size yields an empty string.
		if (field.getSize() == 6) {
			strValue = String
					.format("%1$s", strValue.substring(2, 8));
		} else if (field.getSize() != 8) {
			strValue="";
		}
		return strValue;
	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		// Only eight-character text is read as YYYYMMDD; every other length is read as YYMMDD.
		String format = ((String) value).length() == 8 ? "YYYYMMDD"
				: "YYMMDD";
		Object strValue = GuiManager.getInstance().toInternalDate(
				((String) value),
				new DisplayFormat(format, DataType.DATE, 0),
				0);
		return strValue;
	}

}
