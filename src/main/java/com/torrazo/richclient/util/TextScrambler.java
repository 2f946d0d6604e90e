package com.torrazo.richclient.util;

import java.util.Random;

/**
 * Scrambles text by reordering its characters with a randomly chosen step.
 */
public class TextScrambler {


	/**
	 * When false, encode returns its input unchanged.
	 */
	public static Boolean enabled = true;

	private static Random random = new Random();

	/**
	 * @param length
	 * @return a random integer in the range [left, right), where left is
	 *         -sqrt(length)/2 but not below -48 and right is sqrt(length)/2 but
	 *         not above 47; the value -21 is replaced by -20
	 */
	private static int randomOffset(int length) {
		// For length 100 the radical is 10, so the result lies in [-5, 5).
		final double radical = Math.sqrt(length);
		int left = -48, right = 47;
		if (left < (int) (-1 * radical / 2))
			left = (int) (-1 * radical / 2);
		if (right > (int) (radical / 2))
			right = (int) (radical / 2);
		int retval = (int) (random.nextDouble() * (right - left)) + left;
		if (retval == -21) {
			retval++;
		}
		return retval;
	}

	/**
	 * Returns one past the first non-whitespace character, so decode reads the header at pos - 1.
	 */
	private static int skipWhitespace(String input, int pos) {
		while (pos < input.length()) {
			if (!Character.isWhitespace(input.charAt(pos))) {
				break;
			}
			pos++;
		}
		return pos + 1;
	}

	/**
	 * Reorders the characters of the string by taking every skipStep-th
	 * character, where skipStep is sqrt(original.length) plus a random offset.
	 * The offset plus 81 is written as the first character, and a '_' is
	 * appended at the end.
	 * 
	 * @param original
	 * @return encoded string
	 */
	public static String encode(String original) {
		if (enabled) {
			final int length = original.length();
			final int offset = randomOffset(length);
			// For length 10 and offset 0 the step is 3, and the characters are written as columns
			// 0,3,6,9 | 1,4,7 | 2,5,8. An empty input gives only the header and '_'.
			final int skipStep = offset + (int) Math.sqrt(length);
			StringBuilder result = new StringBuilder(length + 1);
			// Since the offset lies in [-48, 47), the header character lies in 33..127.
			result.append((char) (offset + 81)); // encode the offset before the string
			for (int i = 0; i < skipStep; i++) {
				int index = i;
				while (index < length) {
					result.append(original.charAt(index));
					index += skipStep;
				}
			}
			result.append('_'); // marks the end of the encoded string
			original = result.toString();
		}
		return original;
	}


	/**
	 * Decodes the part of 'original' between start and end. The first
	 * non-whitespace character holds the offset plus 81.
	 * 
	 * @param original
	 * @param start
	 * @param end
	 * @return decoded string
	 */
	public static String decode(String original, int start, int end) {
		String retval;
		if (!enabled) {
			retval = original.substring(start, end - start + 1);
		} else {
			int pos = skipWhitespace(original, start);
			final int offset = original.charAt(pos - 1) - 81;
			// Stops one before end, so the character at end, the trailing '_', is excluded.
			final int length = end - 1 - pos + 1; // -1 for skipping the last
			// closing character, +1 for getting
			// the real length
			final int skipStep = offset + (int) Math.sqrt(length);
			char target[] = new char[length];
			// The first theRest columns hold type + 1 characters and the rest hold type. For
			// length 10 and step 3 the columns hold 4, 3 and 3 characters, so type is 3 and
			// theRest is 1.
			int type = length / skipStep; // base distance between source indexes
			int theRest = length % skipStep; // how many steps go up by one more
			int i = 0, j = 0;
			for (j = 0; i < length; j++) {
				int index = j;
				int added = 1; // number of steps taken in this sequence
				while (index < length && i < length) {
					// The encoded body starts at pos, just after the header.
					target[i++] = original.charAt(index + pos);
					index += type;
					// In each row the first theRest jumps cross a longer column and need one extra
					// step. For length 10 and step 3, row 0 reads body indexes 0, 4 and 7.
					if ((added++) <= theRest) {
						index++;
					}
				}
			}
			retval = new String(target);
		}
		return retval;
	}

}
