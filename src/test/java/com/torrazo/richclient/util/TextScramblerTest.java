/*
 * Checks over twenty rounds that TextScrambler.encode ends its output with '_' and that decode,
 * reading up to that marker, gives back a forty-task XML text unchanged.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TextScramblerTest {

	/** The server's scrambled payload (offset char, reordered text, '_') decodes to the original. */
	@Test
	public void decodesWhatEncodeScrambled() {
		StringBuilder xml = new StringBuilder("<xml id=\"MGDATA\">");
		for (int i = 0; i < 40; i++)
			xml.append("<task id=\"").append(i).append("\"/>");
		String original = xml.toString();
		for (int round = 0; round < 20; round++) {
			String encoded = TextScrambler.encode(original);
			assertEquals('_', encoded.charAt(encoded.length() - 1));
			assertEquals(original, TextScrambler.decode(encoded, 0, encoded.length() - 1));
		}
		// Skipping the first character, the encoded body must not equal the plain text.
		assertNotEquals(original, TextScrambler.encode(original).substring(1, original.length() + 1));
	}
}
