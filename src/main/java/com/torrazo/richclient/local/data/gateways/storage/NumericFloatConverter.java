/*
 * Converts NUMERIC_FLOAT values: parsing reads the stored key as a double, and unparsing writes a
 * Double or Float back either as an integer key or as picture-formatted numeric text.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.unipaas.DataStore;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;
import com.torrazo.util.SystemUtils;

import java.util.Locale;

public class NumericFloatConverter extends BaseConverter implements ValueConverter {

	public NumericFloatConverter() {
		type = DataType2.NUMERIC_FLOAT;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		double res = ((KeyBuilder) value).toDouble();
		return res;
	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		
		double val = 0;
		char rd = DataStore.getRuntimeContext().getEnvironment().getDecimalSeparator();
		if (value instanceof Double) {
			val = (Double) value;
		} else if (value instanceof Float) {
			val = (Float) value;

		} else {
			SystemUtils.requireTrue(false);
		}

		int intval = (int) val;
		String res;
		// Whole values with magnitude 1 to 999999999 take the integer path, so 3.0 becomes key 3;
		// zero, fractions and larger magnitudes take the text path.
		if (intval == val
				&& ((intval > 0 && intval <= 999999999) || (intval < 0 && intval >= -999999999))) {
			KeyBuilder  kb = new KeyBuilder ();
			kb.setValue(intval);
			res = kb.toStorageString();
		} else  {
			// Locale.US fixes '.' and six decimals, so 2.5 gives "2.500000", which becomes
			// "2,500000" when the runtime separator is ','; toInternalNumber then applies the
			// field picture.
			String strVal = String.format(Locale.US, "%f", value);
			String valWithDecimalPoint;

			if (rd != '.' && strVal.contains(".")) {
				valWithDecimalPoint = strVal.replace(".", String.valueOf(rd));
			} else {
				valWithDecimalPoint = strVal;
			}

			String numericPaddedValue = GuiManager.getInstance().toInternalNumber(valWithDecimalPoint,
					new DisplayFormat(field.getPicture(), DataType.NUMERIC, 0), 0);

			res = numericPaddedValue;
		}
		return res;
	}
}
