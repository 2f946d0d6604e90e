/*
 * Converts NUMERIC_STRING values between stored keys and text formatted with the field's picture,
 * translating decimal separators for fields with decimals.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.unipaas.DataStore;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumericStringConverter extends BaseConverter implements ValueConverter {
	public NumericStringConverter() {
		type = DataType2.NUMERIC_STRING;
	}

	@Override
	public final Object convert(DbField field, Object value) {
		KeyBuilder val = (KeyBuilder) value;
		String strValue = val.toDisplayString(new DisplayFormat(field.getPicture(),
				DataType.fromAttribute(field.getCode()),0));
		// With decimals, the runtime separator is turned into '.', so "12,50" becomes "12.50" when
		// it is ','; fields without decimals are left as formatted.
		if (field.getDecimals() > 0) {
			char rd = DataStore.getRuntimeContext().getEnvironment().getDecimalSeparator();
			if (rd != '.' && strValue.contains(String.valueOf(rd))) {
				strValue = strValue.replace(rd, '.');
			}
		}

		return strValue;

	}

	@Override
	public Object parse(DbField field, String value) {
		return convert(field, new KeyBuilder(value));
	}

	@Override
	public Object unparse(DbField field, Object value) {
		
		KeyBuilder  kb = new KeyBuilder ();
		
		String input = value.toString();
		// Here the input separator is the JVM default locale's, not '.', so with a '.' locale and
		// a ',' runtime separator "12.5" becomes "12,5" before storage.
		if (field.getDecimals() > 0) {
			char ld = (new DecimalFormatSymbols(Locale.getDefault())).getDecimalSeparator();
			char rd = DataStore.getRuntimeContext().getEnvironment().getDecimalSeparator();
			if (rd != ld && input.contains(String.valueOf(ld))) {
				input = input.replace(ld, rd);
			}
		}

		kb.setValue(input.toString());

		
		return kb.toStorageString();
		
	}
}
