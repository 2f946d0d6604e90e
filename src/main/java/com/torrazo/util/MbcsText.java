package com.torrazo.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Provides static methods to support MBCS text.
 * 
 */
public final class MbcsText {

 	private static boolean	japanese;						

	/**
	 * true if DBCS support is enabled
	 */
	private static boolean	dbcsEnabled;					
	private static boolean	korean;
	private static boolean	chinese;

	/**
	 * The charset name based on the current ISO language.
	 */
	private static String	charsetName;					
		
	
	static {
		String language = Locale.getDefault().getISO3Language();
		if (language.equals("jpn")) { // Japanese
			japanese = true;
			charsetName = "Shift_JIS";						
		} else if (language.equals("kor")) {				// Korean
			korean = true;
			charsetName = "euc-kr";
		} else if (language.equals("chi") || 				// Chinese (bibliographic code)
				   language.equals("zho")) { 				// Chinese (terminology code)
			chinese = true;
			charsetName = "big5";
		} else {
			charsetName = "ISO-8859-1";
		}
		dbcsEnabled = (japanese || chinese || korean);
	}

	/**
	 * Returns the number of columns that <em>s</em> occupies when displayed.
	 * 
	 * @param s string to be evaluated
	 * @return the number of columns that <em>s</em> occupies when displayed
	 */
	public static final int displayWidth(String s) {
		return widthOf(s, s.length());
	}

	
	/**
	 * Returns the one-indexed column at which <em>tmp</em> first occurs in
	 * <em>org</em>, or 0 if <em>tmp</em> is empty or not found.
	 * 
	 * @param org
	 *            string to be evaluated
	 * @param tmp
	 *            target string to look for
	 * @return the column location of a given target in a string
	 */
	public static int findColumn(String org, String tmp) {
		int pos = 0;
		if (tmp.length() != 0) {
			int i = org.indexOf(tmp);
			if (i >= 0) {
				int w = widthOf(org, i);
				pos = w + 1;
			}
		}
		return pos;
	}
	
	/**
	 * Pads <em>paddedString</em> with spaces up to the display width of
	 * <em>sourceString</em>, truncates it to the number of bytes that the
	 * first <em>sourceWidthToMeasure</em> characters of <em>sourceString</em>
	 * take in the current charset, and returns the length of the result.
	 * Returns 0 if <em>sourceWidthToMeasure</em> is negative.
	 * 
	 * @param keepTrailingSpace
	 *            if false, the last character is not counted when the
	 *            truncation added a space that <em>paddedString</em> did not
	 *            contain at that position
	 */
	public static int measureAligned(String sourceString, String paddedString,
			int sourceWidthToMeasure, boolean keepTrailingSpace) {
		int result = 0;
		if (sourceWidthToMeasure >= 0) {
			if (sourceWidthToMeasure > sourceString.length()) {
				sourceWidthToMeasure = sourceString.length();
			}
			// Expand <paddedString> to match the width of <sourceString>.
			int extraSpaceNeeded = displayWidth(sourceString)
					- displayWidth(paddedString);
			if (extraSpaceNeeded > 0) {
				StringBuilder buf = new StringBuilder(paddedString);
				while (extraSpaceNeeded > 0) {
					buf.append(' ');
					extraSpaceNeeded -= 1;
				}
				paddedString = buf.toString();
			}

			byte byteSource[] = null;
			try {
				byteSource = sourceString.substring(0, sourceWidthToMeasure)
						.getBytes(charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String truncatedPadded = truncateToWidth(paddedString,
					byteSource.length);
			result = truncatedPadded.length();

			// Get rid of last character if it's a solitary space and
			// <paddedString> didn't explicitly contain it.
			if (!keepTrailingSpace && result > 0
					&& truncatedPadded.charAt(result - 1) == ' '
					&& paddedString.charAt(result - 1) != ' ') {
				result--;
			}
		}
		return result;
	}

	
	/**
	 * Returns the position of the character that covers a given column count
	 * within a string.
	 * 
	 * @param original
	 *            the string under consideration
	 * @param numberOfColumns
	 *            the number of columns to skip
	 * @return the position value within the string based on the column position
	 */
	public static final CharPosition locateChar(String original,
			int numberOfColumns) {
		boolean lastColumnFound = false;

		// Find the first character that reaches past <numberOfColumns>.
		// Negative <numberOfColumns> values are treated as 0.
		int pos = 0;
		int originalLength = original.length();
		int columnsCovered = 0;

		if (numberOfColumns < 0) {
			numberOfColumns = 0;
		}

		for (; pos < originalLength; pos++) {
			char ch = original.charAt(pos);
			int charWidth = (ch <= '~' || 0xff61 <= ch && ch <= 0xff9f) ? 1 : 2;
			columnsCovered += charWidth;
			if (numberOfColumns < columnsCovered) {
				if (charWidth == 2 && numberOfColumns + 1 == columnsCovered) {
					// <numberOfColumns> splits a double-byte character.
					lastColumnFound = true;
				}
				break;
			}
		}
		if (pos >= originalLength) {
			// The end of the string was reached without covering the columns.
			pos = -1;
		}

		CharPosition result = new CharPosition();
		if (pos < 0) {
			// <original> isn't long enough to reach <numberOfColumns>.
			result.beyondEnd = true;
			result.width = columnsCovered;
		} else {
			result.index = pos;
			result.splitsDoubleByte = lastColumnFound;
		}
		return result;
	}

	
	/**
	 * Converts a byte to a String using the currently selected
	 * charset/encoding.
	 */
	public static String fromByte(int b) {
		String result = "";
		byte buffer[] = new byte[1];
		buffer[0] = (byte) b;
		try {
			result = new String(buffer, charsetName);
		} catch (UnsupportedEncodingException ignored) {
			;
		}
		return result;
	}

	
	/**
	 * Returns a substring of <em>source</em> based on a start column and a
	 * width. In ambiguous situations, spaces are inserted, leading the output
	 * to be sometimes longer and sometimes shorter.
	 * 
	 * @param source
	 *            the source string
	 * @param startColumn
	 *            the starting column
	 * @param inputWidth
	 *            the column width
	 * @return a substring of <em>source</em> based on a start column and a
	 *         width
	 */
	public static final String cutByWidth(String source, int startColumn,
			int inputWidth) {
		String res = "";
		if (inputWidth > 0 && source != null && source.length() > 0) {
			CharRange range = findSpan(source, startColumn, inputWidth);

			if (range != null) {
				if (range.end <= 0) {
					res = "";
				} else {
					String insertSpaceString = "";
					if (range.start < range.end) {
						insertSpaceString = source.substring(range.start,
								range.end);
					}
					if (range.leadingSpace && range.trailingSpace) {
						res = " " + insertSpaceString + " ";
					} else if (range.leadingSpace) {
						res = " " + insertSpaceString;
					} else if (range.trailingSpace) {
						res = insertSpaceString + " ";
					} else {
						res = insertSpaceString;
					}
				}
			} else {
				res = source;
			}
		}
		return res;
	}
	
	/**
	 * Returns <em>inputTarget</em> with <em>inputSource</em> inserted before
	 * the one-indexed column <em>inputPosition</em>. <em>inputSource</em> is
	 * cut or padded with spaces to <em>overrideLength</em> columns, and the
	 * characters of <em>inputTarget</em> from that column on are shifted to
	 * the right.
	 * <p>
	 * If <em>inputTarget</em> ends before the insertion column, spaces are
	 * added between <em>inputTarget</em> and <em>inputSource</em>. Spaces are
	 * also added where a column boundary splits a double-byte character.
	 * <p>
	 * Returns an empty string if <em>inputTarget</em> is null, and
	 * <em>inputTarget</em> itself if <em>inputSource</em> is null or
	 * <em>overrideLength</em> is not positive.
	 * 
	 * @param inputTarget
	 *            the source string
	 * @param inputSource
	 *            the overlaying string
	 * @param inputPosition
	 *            the position within <em>inputTarget</em> where the start of
	 *            <em>inputSource</em> will be located
	 * @param overrideLength
	 *            the width that <em>inputSource</em> will take
	 * @return a string consisting of the contents of <em>inputTarget</em>
	 *         combined with <em>inputSource</em> as outlined above
	 */
	public static String overlay(String inputTarget, String inputSource, int inputPosition,
			int overrideLength) {
		StringBuilder buf;

		String resultString = "";
		if (inputTarget == null) {
			inputTarget = "";
			resultString = inputTarget;
		} else if (inputSource == null || overrideLength <= 0) {
			resultString = inputTarget;
		} else {

			CharPosition targetPrefixEnd = locateChar(inputTarget, inputPosition - 1);
			CharPosition replacementEnd = locateChar(inputSource, overrideLength);

			// Build the result from the prefix of <inputTarget>, the part of
			// <inputSource> that fits, and the rest of <inputTarget>. Where
			// characters are omitted because they are split, single spaces are
			// inserted in their place.

			buf = new StringBuilder();

			// Assemble prefix, which is based on <inputTarget>.
			if (targetPrefixEnd == null || targetPrefixEnd.beyondEnd) {
				// The end of <inputTarget> comes before the insertion column:
				// append a filler.
				buf.append(inputTarget);
				for (int numberOfColumns = targetPrefixEnd.width; numberOfColumns < inputPosition - 1; numberOfColumns++) {
					buf.append(' ');
				}
			} else {
				if (targetPrefixEnd.index > 0) {
					buf.append(inputTarget.substring(0, targetPrefixEnd.index));
				}
				if (targetPrefixEnd.splitsDoubleByte) {
					buf.append(' ');
				}
			}

			// Assemble the overlay part, which is based on <inputSource>.
			if (replacementEnd == null || replacementEnd.beyondEnd) {
				// The requested overlay length not reached: append a filler.
				buf.append(inputSource);
				for (int columns2 = replacementEnd.width; columns2 < overrideLength; columns2++) {
					buf.append(' ');
				}
			} else {
				if (replacementEnd.index > 0) {
					buf.append(inputSource.substring(0, replacementEnd.index));
				}
				if (replacementEnd.splitsDoubleByte) {
					buf.append(' ');
				}
			}

			// Assemble suffix, which is based on <inputTarget>, if it exists.
			if (targetPrefixEnd != null && !targetPrefixEnd.beyondEnd) {
				int pos = targetPrefixEnd.index;
				int length = inputTarget.length();
				if (targetPrefixEnd.splitsDoubleByte) {
					buf.append(' ');
					pos++;
				}
				if (pos < length) {
					buf.append(inputTarget.substring(pos, length));
				}
			}

			resultString = buf.toString();
		}
		return resultString;
	}
	
	/**
	 * Returns the value of the internal dbcsEnabled attribute.
	 */
	public static final boolean isDbcsEnabled() {
		return dbcsEnabled;
	}

	/**
	 * Returns true if the character is not above '~' or is in the range
	 * 0xff61 to 0xff9f (half-width katakana).
	 */
	public static final boolean isSingleColumn(char c) {
		return (c <= '~' || 0xff61 <= c && c <= 0xff9f);
	}

	/**
	 * Returns the first byte of a string in the currently selected
	 * charset/encoding.
	 * 
	 * @return the byte value for the character
	 */
	public static int firstByte(String s) {
		int result = 0;
		try {
			byte bytes[] = s.substring(0, 1).getBytes(charsetName);
			result = bytes[0] & 0xff;

		} catch (UnsupportedEncodingException ignored) {
			;
		}
		return result;
	}

	/**
	 * Based on the display width of <em>shortString</em> and
	 * <em>paddedString</em>, returns the length of <em>paddedString</em>
	 * aligned to <em>shortString</em>, or the length of
	 * <em>paddedString</em> if it is not wider.
	 */
	public static int fitWidth(String shortString, String paddedString) {
		int result = 0;
		int spaceToFill = displayWidth(paddedString) - displayWidth(shortString);
		if (spaceToFill > 0) {
			result = measureAligned(shortString, paddedString, shortString
					.length(), false);
		} else {
			result = paddedString.length();
		}
		return result;
	}

	/**
	 * Applies a width value to a string. Two cases may be considered. For a
	 * plain string, <em>width</em> is a count of the number of characters to
	 * return, so a substring is returned. For a mixed-DBCS string, the result
	 * is a substring of those characters that can fit into <em>width</em>. Note
	 * that it is possible to have a blank string return even if
	 * <em>width</em> is positive if a double-byte character extends past the
	 * width limit.
	 * <p>
	 * If a double-byte character is split in half by the width cutoff, an extra
	 * space is added to the end of the result. An empty string is returned if
	 * the width is not positive, <em>original</em> is null, or
	 * <em>original</em> is empty.
	 * 
	 * @param original
	 *            the original string
	 * @param width
	 *            the maximum width
	 * @return string with width applied to it
	 */
	public static String truncateToWidth(String original, int width) {
		String result = "";
		if (width > 0 && original != null && original.length() > 0) {
			CharPosition position = locateChar(original, width);
			if (position == null || position.beyondEnd) {
				result = original;
			} else {
				if (position.index <= 0) {
					result = "";
				} else {
					result = original.substring(0, position.index);
				}
				if (position.splitsDoubleByte) {
					result = result + " ";
				}
			}
		}
		return result;
	}

	/**
	 * Returns <em>original</em> with a range of characters removed based on
	 * character width. The column startPos is one-indexed; negative values
	 * are treated as 1. If <em>length</em> is 0 or negative,
	 * <em>original</em> is returned unchanged. A space will be inserted if the
	 * range covers only a portion of a double-byte character.
	 */
	public static String removeByWidth(String original, int startPos, int length) {
		String result = "";
		if (original == null) {
			result = "";
		} else if (length > 0) {
			if (startPos < 0)
				startPos = 1;
			CharRange range = findSpan(original, startPos - 1, length);
			if (range == null) {
				result = "";
			} else {
				StringBuilder buf = new StringBuilder();
				buf.append(original.substring(0, range.start));
				if (range.leadingSpace) {
					buf.append(' ');
				}
				int source = range.end;
				int sourceEnd = original.length();
				if (range.trailingSpace) {
					buf.append(' ');
					source++;
				}
				if (source < sourceEnd) {
					buf.append(original.substring(source, sourceEnd));
				}
				result = buf.toString();
			}
		} else {
			result = original;
		}
		return result;
	}

	/**
	 * Returns <em>inputOriginal</em> with the range of <em>inputLength</em>
	 * columns starting at the one-indexed column <em>inputStartPos</em>
	 * replaced by <em>inputReplacement</em>, which is cut to
	 * <em>inputLength</em> columns. A space is added where a range boundary
	 * splits a double-byte character.
	 * <p>
	 * Returns an empty string if <em>inputOriginal</em> is null, and
	 * <em>inputOriginal</em> itself if <em>inputLength</em> is not positive
	 * or <em>inputReplacement</em> is null or empty.
	 * 
	 * @param inputOriginal
	 *            the original string that will be modified
	 * @param inputReplacement
	 *            the substring that will replace the extracted substring
	 * @param inputStartPos
	 *            the position within <em>original</em> of the start of the
	 *            substring to replace, where the count starts at 1
	 * @param inputLength
	 *            the width of the substring beginning at <em>startPos</em> on
	 *            <em>original</em> that will be replaced.
	 * @return the modified string
	 */

	public static String replaceByWidth(String inputOriginal,
			String inputReplacement, int inputStartPos, int inputLength) {
		String result = "";
		if (inputOriginal == null) {
			result = "";
		} else if (inputLength <= 0 || inputReplacement == null
				|| inputReplacement.length() == 0) {
			result = inputOriginal;
		} else {
			if (inputStartPos < 0)
				inputStartPos = 1;

			CharRange positionAfter = findSpan(inputOriginal, inputStartPos - 1,
					inputLength);
			CharPosition outNonSpaceEnd = locateChar(inputReplacement, inputLength);

			if (positionAfter == null) {
				if (outNonSpaceEnd == null || outNonSpaceEnd.beyondEnd) {
					result = inputReplacement;
				} else {
					// Only take as much of the replacement as fits the width.
					result = inputReplacement.substring(0, outNonSpaceEnd.index);
				}
			} else {
				StringBuilder insertTempBuf = new StringBuilder();
				insertTempBuf.append(inputOriginal.substring(0,
						positionAfter.start));
				if (positionAfter.leadingSpace) {
					insertTempBuf.append(' ');
				}
				if (outNonSpaceEnd == null || outNonSpaceEnd.beyondEnd) {
					insertTempBuf.append(inputReplacement);
				} else {
					insertTempBuf
							.append(inputReplacement.substring(0, outNonSpaceEnd.index));
					if (outNonSpaceEnd.splitsDoubleByte) {
						insertTempBuf.append(' ');
					}
				}
				int source = positionAfter.end;
				int sourceEnd = inputOriginal.length();
				if (positionAfter.trailingSpace) {
					insertTempBuf.append(' ');
					source++;
				}

				if (source < sourceEnd) {
					insertTempBuf.append(inputOriginal.substring(source, sourceEnd));
				}
				result = insertTempBuf.toString();
			}
		}
		return result;
	}
	
	
	/**
	 * Returns true if the default locale's language is Japanese.
	 */
	public static final boolean isJapanese() {
		return japanese;
	}

	/**
	 * Returns true if the character is an ASCII digit.
	 */
	public static boolean isDigit(char ch) {
		boolean result = ('0' <= ch && ch <= '9');
		return result;
	}

	/**
	 * Find a range of characters given a starting position and a length.
	 * 
	 * @param inputOriginal
	 *            the original string
	 * @param startPos
	 *            the starting position
	 * @param length
	 *            the length of the range
	 * @return the range of characters, or null if the range starts at the
	 *         first character and runs past the end of the string
	 */
	private static final CharRange findSpan(String inputOriginal, int startPos,
			int length) {

		CharRange result = null;

		// Determine the true range end of the substring. If the original string
		// ends sooner, then return what we have.

		int totalLength = inputOriginal.length();
		if (startPos < 0)
			startPos = 0;
		int maxIndex = startPos + length;
		boolean mixLeft = false;
		boolean mixRight = false;
		int subStart = -1;
		int subEnd = -1;
		int positionAfter = 0;
		for (int index = 0, startFlag = 1; index < totalLength; index++) {
			char ch = inputOriginal.charAt(index);
			int inWidth = (ch <= '~' || 0xff61 <= ch && ch <= 0xff9f) ? 1 : 2;
			positionAfter += inWidth;
			if (startFlag != 0 && startPos < positionAfter) {
				startFlag = 0;

				if (inWidth == 2 && startPos == positionAfter - 1) {
					// The start column splits a double-byte character: start
					// with the next character and request a leading space.

					subStart = 1 + index;
					mixLeft = true;
				} else {
					subStart = index;
				}
			}
			if (startFlag == 0 && maxIndex < positionAfter) {
				if (inWidth == 2 && maxIndex == positionAfter - 1) {
					mixRight = true;
				}

				subEnd = index;
				break;
			}
		}

		// If the start lies beyond the end of the string, return an empty
		// range at the end of the string.

		if (subStart < 0) {
			result = new CharRange();
			result.start = totalLength;
			result.end = totalLength;
		} else {
			// If the end lies beyond the end of the string, the range runs
			// up to the end of the string.

			if (subEnd < 0) {
				if (subStart == 0) {
					// the range covers the whole string
					return null;
				}
				subEnd = totalLength;
			}

			result = new CharRange();
			result.start = subStart;
			result.end = subEnd;
			result.leadingSpace = mixLeft;
			result.trailingSpace = mixRight;
		}
		return result;
	}

	
	/**
	 * Returns the longest end of <em>input</em> that fits in <em>length</em>
	 * display columns. If that doesn't completely exhaust <em>length</em>
	 * because a double-byte character is split, then a space is added to the
	 * front of the result.
	 */
	public static String takeRightByWidth(String input, int length) {

		int inputLength;
		String result = "";

		if (length <= 0 || input == null || input.length() <= 0)
			return result;

		inputLength = input.length();
		if (input.length() > 0) {
			// The whole input is returned if it is not wider than <length>.
			result = input;
			int displayLength = 0; // The number of displayed columns.
			for (int index = inputLength - 1; index >= 0; index--) {
				char ch = input.charAt(index);
				int inWidth = (ch <= '~' || 0xff61 <= ch && ch <= 0xff9f) ? 1 : 2;
				displayLength += inWidth;
				if (displayLength == length) {
					result = input.substring(index, inputLength);
					break;
				} else if (displayLength > length) {

					// The input string starting from character index <index+1> is
					// the largest that will fit given that <index> is a
					// double-byte character.

					result = " " + input.substring(index + 1, inputLength);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns String where the string <em>previous</em> has been modified by 
	 * replacing part of <em>previous</em> with <em>next</em> starting with <em>position</em> 
	 * and continuing for <em>width</em> characters.
	 * 
	 * @param previous
	 *            the original string that will be modified
	 * @param next
	 *            the substring that will replace the substring that has been
	 *            extracted
	 * @param position
	 *            the position within <em>previous</em> of the start of
	 *            the substring to replace, where the count starts at 1.
	 * @param width
	 *            the width of the substring beginning at <em>position</em>
	 *            within <em>previous</em> that will be replaced.
	 * 
	 * @return a new string
	 */
	public static String spliceByWidth(String previous, String next, int position, int width) {
		StringBuilder result = new StringBuilder();
		if (position < 0) {
			position = 0;
		} else if (position >= 1) {
			position--;
		}

		if (width < 0) {
			width = 0;
		}

		result.append(previous.substring(0, Math.min(position, previous.length())));

		for (int i = position - previous.length(); i > 0; i--) {
			result.append(' ');
		}

		result.append(next.substring(0, Math.min(width, next.length())));

		for (int i = width - next.length(); i > 0; i--) {
			result.append(' ');
		}

		if (previous.length() - (position + width) > 0) {
			result.append(previous.substring(position + width));
		}

		return (result.toString());
	}
	
	/**
	 * Returns true if the default locale's language is Korean.
	 */
	public static final boolean isKorean() {
		return korean;
	}

	/**
	 * 
	 * Return a boolean value indicating whether or not the character should be
	 * treated as the same as a numeric value when used in formatting numeric
	 * literals.
	 * 
	 * @return a boolean value indicating whether or not the character should be
	 *         treated as the same as a numeric value when used in formatting
	 *         numeric literals
	 */
	public static boolean isNumericPunctuation(char c) {
		boolean result = false;
		switch (c) {
		case '*':
		case '-':
		case '+':
		case '.':
		case ',':
		case '/':
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the charset currently being used to convert between strings and
	 * bytes. The value depends on the language of the default locale.
	 * 
	 * @return the charset currently being used
	 */
	public static final String getCharsetName() {
		return charsetName;
	}

	/**
	 * Pad a string to a requested display length. Characters that do not fit
	 * are dropped, and the rest is filled with spaces.
	 * 
	 * @param displayLength
	 *            the length to pad <em>s</em> to
	 */
	public static String padToWidth(String s, int displayLength) {
		String result;
		if (s == null || displayLength <= 0) {
			return "";
		}
		char[] storeDataHolder = new char[(displayLength + 1)];

		int storeIndex = 0; // Index to storage string.

		int inputLength = s.length();

		int outputChar = 0; // number of columns pushed to result

		// Process each character up to the end of <s> or the maximum result
		// length.

		for (int pos = storeIndex; pos < inputLength; pos++) {
			char ch = s.charAt(pos);
			int charLength = (ch <= '~' || 0xff61 <= ch && ch <= 0xff9f) ? 1 : 2;

			// If the maximum length has not been reached,
			// append the next character.

			if (outputChar + charLength <= displayLength) {
				storeDataHolder[pos] = ch;
				storeIndex++;
				outputChar += charLength;
			} else {
				break;
			}
		}

		// If necessary, add blank characters at the end of the string.
		int endIndex = storeIndex + (displayLength - outputChar);
		for (int index = storeIndex; index < endIndex; index++) {
			storeDataHolder[index] = ' ';
		}

		result = new String(storeDataHolder, 0, endIndex);

		return result;
	}

	/**
	 * Returns the number of columns that the first <em>maxLength</em>
	 * characters of a string occupy when displayed. Without DBCS support this
	 * is <em>maxLength</em> itself.
	 * 
	 * @param s
	 *            the string to evaluate
	 * @param maxLength
	 *            the maximum number of characters to consider in <s>
	 * @return the number of columns
	 */
	private static final int widthOf(String s, int maxLength) {
		int result = 0;
		if (dbcsEnabled) {
			for (int pos = 0; pos < maxLength; pos++) {
				char ch = s.charAt(pos);
				if (0xff61 <= ch && ch <= 0xff9f || ch <= '~') {
					// single-column character
					result++;
				} else {
					result += 2;
				}
			}
		} else {
			result = maxLength;
		}
		return result;
	}

}
