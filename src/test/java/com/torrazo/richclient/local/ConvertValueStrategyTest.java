/*
 * Checks the column-type conversion strategies by pairing a source and a target field description
 * with a value and reading what the strategy writes to the target. field builds a field from a
 * type code and a picture. convert wraps the value in a source FieldValue and returns the value of
 * a fresh target. number reads a numeric storage string back to an int through KeyBuilder. Numeric
 * inputs come from RemoteConverterTest.number, so both tests use one storage format.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.*;

import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.AlphaNumericConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.BlobConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.BooleanConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertValueStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.DateConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.NumericConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.TimeConvertStrategy;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions of a value when the type of its column changes (runtime storage formats). */
@RunWith(RobolectricTestRunner.class)
public class ConvertValueStrategyTest {

	/**
	 * attr is the type code the strategies branch on; the picture gives a length such as "5" or a
	 * display format such as "DD/MM/YYYY".
	 */
	static DbField field(char attr, String picture) {
		DbField field = new DbField();
		field.setCode(attr);
		field.setPicture(picture);
		return field;
	}

	/**
	 * The target starts empty, so the result is only what the strategy set.
	 */
	static Object convert(ConvertValueStrategy strategy, DbField from, DbField to, Object value) {
		FieldValue source = new FieldValue();
		source.setValue(value);
		FieldValue target = new FieldValue();
		strategy.convert(from, to, source, target);
		return target.getValue();
	}

	static int number(Object storage) {
		// The value must be a String in numeric storage form, or the cast fails.
		return new KeyBuilder((String) storage).toInt();
	}

	@Test
	public void alphaNumericAndBooleanConvertBothWays() {
		DbField alpha = field('A', "5"), numeric = field('N', "5"), bool = field('B', "5");
		// The trailing-padded "42   " of a 5-wide alpha becomes 42, and going the other way
		// right-aligns 42 in 5 characters as "   42".
		assertEquals(42, number(convert(new AlphaNumericConvertStrategy(), alpha, numeric, "42   ")));
		assertEquals("   42", convert(new NumericConvertStrategy(), numeric, alpha, RemoteConverterTest.number(42)));
		// Numeric to boolean: zero gives "0" and a nonzero value, even a negative one such as -3,
		// gives "1".
		assertEquals("0", convert(new NumericConvertStrategy(), numeric, bool, RemoteConverterTest.number(0)));
		assertEquals("1", convert(new NumericConvertStrategy(), numeric, bool, RemoteConverterTest.number(-3)));
		assertEquals(1, number(convert(new BooleanConvertStrategy(), bool, numeric, "1")));
		assertEquals("1", convert(new BooleanConvertStrategy(), bool, alpha, "1"));
	}

	@Test
	public void aDateOrATimeBecomesTextByItsPictureAndBack() {
		DbField alpha = field('A', "10"), date = field('D', "DD/MM/YYYY"), numeric = field('N', "8");
		// The DD/MM/YYYY picture parses the text into the stored date, and formatting with that
		// picture gives back the same text.
		Object day = convert(new AlphaNumericConvertStrategy(), alpha, date, "25/12/2020");
		assertEquals("25/12/2020", convert(new DateConvertStrategy(), date, alpha, day));
		// a date keeps its day number as a number
		assertEquals(day, convert(new DateConvertStrategy(), date, numeric, day));
		// This nonzero date becomes "1" as a boolean; the boolean field needs no picture.
		assertEquals("1", convert(new DateConvertStrategy(), date, field('B', null), day));
		DbField time = field('T', "HH:MM:SS");
		Object seconds = convert(new AlphaNumericConvertStrategy(), alpha, time, "12:30:05");
		// A time is stored as seconds from midnight: 12*3600 + 30*60 + 5 = 45005.
		assertEquals(12 * 3600 + 30 * 60 + 5, number(seconds));
		assertEquals("12:30:05", convert(new TimeConvertStrategy(), time, alpha, seconds));
	}

	@Test
	public void aBlobKeepsItsTextWhenItsColumnChangesBetweenUtf8AndUtf16() {
		DbField ansi = new DbField(), unicode = new DbField();
		ansi.setDataType(DataType2.ANSI_BLOB);
		unicode.setDataType(DataType2.UNICODE_BLOB);
		// The text has a non-ASCII Latin letter and a Cyrillic letter, so it checks both the
		// change from UTF-8 to the wide blob and the change back.
		Object wide = convert(new BlobConvertStrategy(), ansi, unicode, BlobType.encode("Caf\u00e9 \u0416", BlobType.UTF8_CODE));
		assertEquals("Caf\u00e9 \u0416", BlobType.decode((String) wide));
		Object narrow = convert(new BlobConvertStrategy(), unicode, ansi, wide);
		assertEquals("Caf\u00e9 \u0416", BlobType.decode((String) narrow));
	}
}
