/*
 * Converts TIME_INTEGER values between stored time keys and int time numbers through GuiManager,
 * using the fixed HHMMSS picture both ways.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

public class TimeIntegerConverter extends BaseConverter implements ValueConverter {

	public TimeIntegerConverter() {
		type = DataType2.TIME_INTEGER;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		KeyBuilder val = (KeyBuilder) value;
		// The key's storage string is shown as HHMMSS text and parsed back, so the result is
		// whatever parseTime returns for that text.
		String strValue = GuiManager.getInstance().toDisplayTime(val.toStorageString(),
				new DisplayFormat("HHMMSS", DataType.TIME, 0), false);
		return GuiManager.getInstance().parseTime(strValue,
				new DisplayFormat("HHMMSS", DataType.TIME, 0), false);
	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		// The Integer must be non-null; it is formatted to six HHMMSS characters before conversion
		// to internal form.
		String strValue = GuiManager.getInstance().formatTime(null, 6, (Integer)value,
				"HHMMSS", 0, false);
		return GuiManager.getInstance().toInternalTime(strValue,
				new DisplayFormat("HHMMSS", DataType.TIME, 0));
	}

}
