/*
 * Checks the conversion between internal storage strings and display text through pictures.
 * Helpers build a DisplayFormat from a picture, turn numbers and dates into storage strings with
 * KeyBuilder, and call GuiManager.formatValue to show a value and toInternalValue to read typed
 * text back, decoding the result with KeyBuilder. Separators and the century are changed through
 * the DateDisplaySettings instance, and tearDown resets GuiManager and clears ClientApp after each
 * test.
 */
package com.torrazo.unipaas.management.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Internal values <-> display text through pictures (GuiManager, DisplayFormat, DateDisplaySettings). */
@RunWith(RobolectricTestRunner.class)
public class DisplayValuesTest {

	/**
	 * Taken when the test instance is built, before the test runs.
	 */
	private final GuiManager gui = GuiManager.getInstance();

	@After
	public void tearDown() {
		GuiManager.reset();
		ClientApp.clearInstance();
	}

	private static DisplayFormat pic(String picture, DataType type) {
		return new DisplayFormat(picture, type, 0);
	}

	private static String num(double value) {
		// Numbers, times and dates all go to formatValue as KeyBuilder storage strings.
		return KeyBuilder.fromDouble(value).toStorageString();
	}

	private static String day(int year, int month, int day) {
		KeyBuilder kb = new KeyBuilder();
		// A date is stored as its day number; 01/01/0001 is day 1, as zeroAndEmptyDates asserts.
		kb.setValue(GuiManager.toDateNumber(year, month, day));
		return kb.toStorageString();
	}

	private String show(String internal, DisplayFormat format) {
		// The empty second argument is the item list; booleanDisplay passes "Yes,No" there
		// instead.
		return gui.formatValue(internal, "", format, 0, false);
	}

	private String typed(String text, DisplayFormat format) {
		return gui.toInternalValue(text, "", format, 0, ' ');
	}

	/** typed text -> the number, date or time it stands for */
	private int typedInt(String text, DisplayFormat format) {
		// Dates and times read back as whole numbers: day numbers and seconds since midnight.
		return new KeyBuilder(typed(text, format)).toInt();
	}

	private double typedNum(String text, DisplayFormat format) {
		return new KeyBuilder(typed(text, format)).toDouble();
	}

	/** A field's internal value is shown through its picture and typed text goes back to the internal value. */
	@Test
	public void valueShownThroughPictureAndTypedBack() {
		DisplayFormat number = pic("N6.2", DataType.NUMERIC);
		// N6.2 is ten places wide: six whole digits, the point, two decimals and a sign place,
		// right-aligned as "    -12.50".
		assertEquals("    -12.50", show(num(-12.5), number));
		assertEquals(0, KeyBuilder.compare(KeyBuilder.fromDouble(-12.5), new KeyBuilder(typed("-12.5", number))));

		DisplayFormat date = pic("DD/MM/YYYY", DataType.DATE);
		assertEquals("29/02/2024", show(day(2024, 2, 29), date));
		assertEquals(GuiManager.toDateNumber(2024, 2, 29), typedInt("29/02/2024", date));

		DisplayFormat time = pic("HH:MM:SS", DataType.TIME);
		// Times are stored as seconds: 13 * 3600 + 5 * 60 + 9 = 47109.
		assertEquals("13:05:09", show(num(13 * 3600 + 5 * 60 + 9), time));
		assertEquals(13 * 3600 + 5 * 60 + 9, typedInt("13:05:09", time));
	}

	@Test
	public void negativeNumbers() {
		DisplayFormat signed = pic("N8.2C", DataType.NUMERIC);
		// C inserts thousands separators and .5678 rounds to .57.
		assertEquals("-1,234.57", show(num(-1234.5678), signed).trim());
		// Text around the number part stays in place; the number fills its ten places between "$ "
		// and " USD".
		assertEquals("$     -12.30 USD", show(num(-12.3), pic("$ N6.2 USD", DataType.NUMERIC)));
		assertEquals(-1234.5, typedNum("-1,234.5", signed), 0);
		// A number typed in parentheses is read as negative.
		assertEquals(-12, typedNum("(12)", signed), 0);
		// a picture without N takes no sign
		assertFalse(DataTypeUtils.isValidInput(pic("8.2", DataType.NUMERIC), "-5"));
		assertTrue(DataTypeUtils.isValidInput(signed, "-1,234.5"));
		// A second minus sign is rejected.
		assertFalse(DataTypeUtils.isValidInput(signed, "-1-2"));
	}

	@Test
	public void decimalsAndRounding() {
		// Halves round away from zero: 2.5 shows 3 and -2.5 shows -3, the N picture adding a sign
		// place to make seven.
		assertEquals("     3", show(num(2.5), pic("6", DataType.NUMERIC)));
		assertEquals("     -3", show(num(-2.5), pic("N6", DataType.NUMERIC)));
		assertEquals("  0.1", show(num(0.05), pic("3.1", DataType.NUMERIC)));
		assertEquals(".50", show(num(0.5), pic(".2", DataType.NUMERIC)));
		// -0.004 rounds to zero and shows with no minus sign, twelve places wide.
		assertEquals("        0.00", show(num(-0.004), pic("N8.2", DataType.NUMERIC)));
		// rounding up past the whole digits, or too many digits: stars
		assertEquals("******", show(num(99.999), pic("N2.2", DataType.NUMERIC)));
		assertEquals("***", show(num(1234), pic("3", DataType.NUMERIC)));
		// typed decimals beyond the picture are rounded to it
		assertEquals(12.35, typedNum("12.345", pic("8.2", DataType.NUMERIC)), 0);
		// leading zeros and zero fill
		assertEquals("000042", show(num(42), pic("L6", DataType.NUMERIC)));
		// Z blanks a zero value; a fill character after it, here '*', fills those places instead.
		assertEquals("******", show(num(0), pic("Z*6", DataType.NUMERIC)));
		assertEquals("      ", show(num(0), pic("Z6", DataType.NUMERIC)));
	}

	@Test
	public void thousandsSeparators() {
		assertEquals("123,456,789", show(num(123456789), pic("C9", DataType.NUMERIC)));
		DisplayFormat hashes = pic("###,###.##", DataType.NUMERIC);
		assertEquals("123,456.79", show(num(123456.789), hashes).trim());
		// shown for editing without the separators
		assertEquals("123456.79", gui.formatValue(num(123456.789), "", hashes, false, 0, false, true).trim());
		assertEquals(123456.79, typedNum("123,456.79", hashes), 0);

		// Swapping the separators changes both what is shown and which typed text is accepted.
		DateDisplaySettings.getInstance().setThousandsSeparator('.');
		DateDisplaySettings.getInstance().setDecimalSeparator(',');
		assertEquals("123.456,79", show(num(123456.789), hashes).trim());
		assertEquals(123456.79, typedNum("123.456,79", hashes), 0);
		assertTrue(DataTypeUtils.isValidInput(hashes, "1.234,5"));
		assertFalse(DataTypeUtils.isValidInput(hashes, "1,234.5"));
	}

	@Test
	public void zeroAndEmptyDates() {
		DisplayFormat date = pic("DD/MM/YYYY", DataType.DATE);
		String zero = num(0);
		// The true argument shows a zero date as ten blanks instead of zeros.
		assertEquals("00/00/0000", show(zero, date));
		assertEquals("          ", gui.formatValue(zero, "", date, 0, true));
		assertEquals(0, typedInt("", date));
		assertEquals(0, typedInt("00/00/0000", date));
		// the first day of the calendar is day 1
		assertEquals(1, typedInt("01/01/0001", date));
		assertEquals("01/01/0001", show(num(1), date));
	}

	@Test
	public void invalidDatesAndTimes() {
		DisplayFormat date = pic("DD/MM/YYYY", DataType.DATE);
		// An impossible date reads as 0; 2023 is not a leap year.
		assertEquals(0, typedInt("29/02/2023", date));
		assertEquals(0, typedInt("32/01/2020", date));
		assertEquals(0, typedInt("15/13/2020", date));
		assertEquals(0, gui.parseDate("400/2021", "DDD/YYYY", 0)); // day 400 is outside the year
		// any separator may be typed in place of the picture's
		assertEquals(GuiManager.toDateNumber(2020, 2, 1), typedInt("1-2-2020", date));

		DisplayFormat time = pic("HH:MM:SS", DataType.TIME);
		// With true, an hour of 24 and 61 minutes is rejected with -1; with false the parts
		// overflow to 24 h + 61 min = 25 * 3600 + 60 seconds.
		assertEquals(-1, gui.parseTime("24:61:00", time, true));
		assertEquals(25 * 3600 + 60, gui.parseTime("24:61:00", time, false));
	}

	@Test
	public void twoDigitYearsFollowTheCentury() {
		DisplayFormat yy = pic("DD/MM/YY", DataType.DATE);
		// Two-digit years fall in the hundred years starting at the century year, 1950 here: 49
		// gives 2049, 50 gives 1950.
		assertEquals(GuiManager.toDateNumber(2049, 1, 1), typedInt("01/01/49", yy));
		assertEquals(GuiManager.toDateNumber(1950, 1, 1), typedInt("01/01/50", yy));
		// two digits typed into a four digit year
		assertEquals(GuiManager.toDateNumber(2049, 3, 1), typedInt("1/3/49", pic("DD/MM/YYYY", DataType.DATE)));

		// With century 1920 the window is 1920 to 2019.
		DateDisplaySettings.getInstance().setCentury(1920);
		assertEquals(GuiManager.toDateNumber(2019, 1, 1), typedInt("01/01/19", yy));
		assertEquals(GuiManager.toDateNumber(1920, 1, 1), typedInt("01/01/20", yy));
		assertEquals("01/01/20", show(day(1920, 1, 1), yy));
	}

	@Test
	public void datePicturesWithNames() {
		String date = day(1970, 1, 1); // a Thursday
		// WWW gives the weekday abbreviation, and the nine-place month name pads January with two
		// spaces.
		assertEquals("Thu, 01 January   1970", show(date, pic("WWW, DD MMMMMMMMM YYYY", DataType.DATE)));
		// W gives the weekday as a number, 5 for a Thursday; DDD gives the day of the year.
		assertEquals("5 001/1970", show(date, pic("W DDD/YYYY", DataType.DATE)));
		assertEquals(GuiManager.toDateNumber(2020, 3, 5), typedInt("05/mar/2020", pic("DD/MMM/YYYY", DataType.DATE)));
		// 2020 is a leap year, so day 366 is December 31.
		assertEquals(GuiManager.toDateNumber(2020, 12, 31), typedInt("366/2020", pic("DDD/YYYY", DataType.DATE)));
		assertEquals(GuiManager.toDateNumber(2020, 1, 31), typedInt("20200131", pic("YYYYMMDD", DataType.DATE)));
	}

	@Test
	public void timePictures() {
		DisplayFormat ampm = pic("HH:MM PM", DataType.TIME);
		// 12 AM is midnight and 12 PM noon, so 12:30 AM is 1800 seconds.
		assertEquals(30 * 60, typedInt("12:30 AM", ampm));
		assertEquals(12 * 3600, typedInt("12:00 PM", ampm));
		assertEquals(13 * 3600 + 15 * 60, typedInt("01:15 pm", ampm));
		assertEquals("12:30 AM", show(num(30 * 60), ampm));
		assertEquals("01:15 PM", show(num(13 * 3600 + 15 * 60), ampm));

		DisplayFormat packed = pic("HHMMSS", DataType.TIME);
		// 3600 + 1800 + 5 = 5405 seconds shows as "013005" with no separators.
		assertEquals("013005", show(num(3600 + 30 * 60 + 5), packed));
		assertEquals(3600 + 30 * 60 + 5, typedInt("013005", packed));
		assertEquals("        ", gui.formatValue(num(0), "", pic("HH:MM:SS", DataType.TIME), 0, true));
	}

	@Test
	public void booleanDisplay() {
		DisplayFormat flag = pic("5", DataType.BOOLEAN);
		// Booleans are stored as "1" and "0" and shown as True and False unless an item list is
		// given.
		assertEquals("True", show("1", flag));
		assertEquals("False", show("0", flag));
		assertEquals("Yes", gui.formatValue("1", "Yes,No", flag, 0, false));
		assertEquals("No", gui.formatValue("0", "Yes,No", flag, 0, false));
		// Typed text is matched against the list ignoring case; the first item is true.
		assertEquals("1", gui.toInternalValue("yes", "Yes,No", flag, 0, ' '));
		assertEquals("0", gui.toInternalValue("No", "Yes,No", flag, 0, ' '));
		assertEquals("1", typed("True", flag));
		// Text matching neither item reads as false.
		assertEquals("0", typed("x", flag));
		assertTrue(GuiManager.toBoolean(" Y") && GuiManager.toBoolean("t") && !GuiManager.toBoolean("N"));
	}

	@Test
	public void textPicturesAndRangeWildcards() {
		DisplayFormat code = pic("UUX3-##", DataType.ALPHA);
		// U upper-cases a letter, X3 takes three characters as typed and ## two digits; the '-' is
		// inserted on show and dropped when read back.
		assertEquals("ABcde-12", show("abcde12", code));
		assertEquals("ABcde12", typed("ABcde-12", code));
		assertFalse(DataTypeUtils.isValidInput(code, "ABcde-1x"));
		// '*' fills the rest of the five places with the fill character; '?' stands for a single
		// fill character.
		assertEquals("AB\0\0\0", GuiManager.format("AB*", DataType.ALPHA, '\0', 5));
		assertEquals("A B", GuiManager.format("A?B", DataType.ALPHA, ' ', 5));
	}

	/** A field without a default value holds the empty value of its type. */
	@Test
	public void fieldDefaults() {
		assertEquals("00/00/0000", show(defaultOf(" type=\"D\" var_name=\"Received\""), pic("DD/MM/YYYY", DataType.DATE)));
		assertEquals("00:00", show(defaultOf(" type=\"T\" var_name=\"At\""), pic("HH:MM", DataType.TIME)));
		assertEquals("     0", show(defaultOf(" type=\"N\" var_name=\"Qty\""), pic("6", DataType.NUMERIC)));
		assertEquals("False", show(defaultOf(" type=\"B\" var_name=\"InStock\""), pic("5", DataType.BOOLEAN)));
		// An alpha default is padded with spaces to the field's size, five here.
		assertEquals("abc  ", defaultOf(" type=\"A\" size=\"5\" defaultvalue=\"abc\""));
	}

	private static String defaultOf(String attributes) {
		FieldHeader field = new FieldHeader(0);
		// The attribute text is split at its double quotes into the name and value tokens the
		// header loads.
		field.loadElements(XmlParser.tokenize(attributes, "\""));
		return field.getValueString();
	}
}
