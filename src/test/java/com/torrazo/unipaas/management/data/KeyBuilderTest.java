package com.torrazo.unipaas.management.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.util.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBuilderTest {

	/** A value survives its storage string; compare orders by value, signs included. */
	@Test
	public void storageRoundTripAndCompare() {
		KeyBuilder value = KeyBuilder.fromDouble(-1234.5678);
		// Builds a copy from the storage string alone, so equality proves that the string carries
		// the whole value.
		KeyBuilder copy = new KeyBuilder(value.toStorageString());
		assertEquals(0, KeyBuilder.compare(value, copy));
		assertEquals(-1234.5678, copy.toDouble(), 0.0);

		KeyBuilder whole = new KeyBuilder();
		whole.setValue(1234);
		assertEquals(1234, new KeyBuilder(whole.toStorageString()).toInt());
		assertTrue(KeyBuilder.compare(value, whole) < 0);
		// The comparison is signed: -5 orders before -3 even though its magnitude is larger.
		assertTrue(KeyBuilder.compare(KeyBuilder.fromDouble(-5), KeyBuilder.fromDouble(-3)) < 0);

		// the default of numeric fields ("FF" + a zero integer) is zero
		assertEquals(0, new KeyBuilder("FF00000000000000000000000000000000000000").getLength());

		// cutting the decimals changes a value with a fraction only
		copy.setDecimals(0);
		// With no decimals, -1234.5678 reads back as -1234, not -1235. The value changes because
		// it had a fraction.
		assertEquals(-1234, copy.toInt());
		assertTrue(KeyBuilder.compare(copy, value) != 0);
	}

	/** Numbers go through a picture to display text and back; the picture sets digits, sign and separators. */
	@Test
	public void numericPicture() {
		DisplayFormat format = new DisplayFormat("N8.2C", DataType.NUMERIC, 0);
		assertEquals(8, format.getIntegerDigits());
		assertEquals(2, format.getDecimalDigits());
		// Two decimals round .5678 to .57, and the text is padded to the full picture length,
		// hence the trim below.
		String text = KeyBuilder.fromDouble(-1234.5678).toDisplayString(format);
		assertEquals(format.getLength(), text.length());
		assertEquals("-1,234.57", text.trim());

		KeyBuilder read = new KeyBuilder(text, format, 0);
		// Reading the display text back gives the rounded -1234.57, not the original value.
		assertEquals(0, KeyBuilder.compare(KeyBuilder.fromDouble(-1234.57), new KeyBuilder(read.toStorageString())));

		// a value too wide for the picture shows as stars
		KeyBuilder wide = new KeyBuilder();
		wide.setValue(1234);
		// 1234 needs four digits but the picture has three, so each of its three positions shows a
		// star.
		assertEquals("***", wide.toDisplayString(new DisplayFormat("3", DataType.NUMERIC, 0)));
	}
}
