/*
 * Static helpers for converting numbers and text: hex and other radix digits, little-endian byte
 * reading, trimming, padding, range search and replace, and a reversible identifier escape. The
 * helpers build on one another: toRadixString falls back on hexDigitChar for radixes other than 2,
 * 8 and 16, and escapeIdentifier uses toRadixString to write each escape. unescapeIdentifier
 * undoes that escape through decodeEscape, and readString decodes two-byte units through
 * readUnsignedShort. No method keeps state between calls.
 */
package com.prirara.java.elemnts;

public class StringUtils {

    /**
     * Maps the absolute value 0 to 15 onto '0' to '9' and 'A' to 'F', and any other value onto
     * '0'. The absolute value lets toRadixString pass the negative remainders it gets from
     * negative numbers.
     */
    private static char hexDigitChar(int digit) {
        int c = '0';
        switch (Math.abs(digit)) {
            case 1:
                c = '1';
                break;
            case 2:
                c = '2';
                break;
            case 3:
                c = '3';
                break;
            case 4:
                c = '4';
                break;
            case 5:
                c = '5';
                break;
            case 6:
                c = '6';
                break;
            case 7:
                c = '7';
                break;
            case 8:
                c = '8';
                break;
            case 9:
                c = '9';
                break;
            case 10:
                c = 'A';
                break;
            case 11:
                c = 'B';
                break;
            case 12:
                c = 'C';
                break;
            case 13:
                c = 'D';
                break;
            case 14:
                c = 'E';
                break;
            case 15:
                c = 'F';
                break;
        }
        return (char) c;
    }

    /**
     * Accepts upper- and lower-case hex digits; '0' and every non-hex character both give 0.
     */
    public static int hexValue(char c) {
        int result = 0;
        switch (c) {
            case '1':
                result = 1;
                break;
            case '2':
                result = 2;
                break;
            case '3':
                result = 3;
                break;
            case '4':
                result = 4;
                break;
            case '5':
                result = 5;
                break;
            case '6':
                result = 6;
                break;
            case '7':
                result = 7;
                break;
            case '8':
                result = 8;
                break;
            case '9':
                result = 9;
                break;
            case 'A':
            case 'a':
                result = 10;
                break;
            case 'B':
            case 'b':
                result = 11;
                break;
            case 'C':
            case 'c':
                result = 12;
                break;
            case 'D':
            case 'd':
                result = 13;
                break;
            case 'E':
            case 'e':
                result = 14;
                break;
            case 'F':
            case 'f':
                result = 15;
                break;
        }
        return result;
    }

    public static int parseWithRadix(String value, int radix) {
        int res = 0;
        for (char c : value.toCharArray()) {
            // Horner's rule, for example "1F" in radix 16 gives 0*16+1 = 1, then 1*16+15 = 31.
            // Digits are not checked against the radix, there is no sign handling, and overflow
            // wraps silently in int arithmetic.
            res = res * radix + hexValue(c);
        }
        return res;
    }

    /**
     * Lexicographic comparison of UTF-16 code units; a null s1 throws NullPointerException.
     */
    public static int compare(String s1, String s2) {
        return s1.compareTo(s2);
    }

    /**
     * Returns the index within this string of the first occurrence of the specified
     * substring, starting at the specified index. The end of the searched
     * region is the start + length. The returned index is still absolute
     * (with the full string as a reference)
     * 
     * @param str
     * @param ptnToSearch
     * @param start
     * @param length
     * @return absolute index within this string of the first occurrence of the
     *         specified substring, starting at the specified index, -1 if the
     *         substring wasn't found
     */
    public static int indexOfWithin(String str, String ptnToSearch, int start, int length) {
        int index;
        // substring throws if start + length exceeds the string length. For "abcabc", "c", 3, 3,
        // the slice "abc" gives 2, which is shifted back to the absolute index 5.
        index = str.substring(start, start + length).indexOf(ptnToSearch);
        if (index != -1) {
            index += start;

        }
        return index;
    }

    /**
     * Reads an unsigned value as defined in the little endian format.
     * 
     * @param buffer
     * @param startByte
     * @param numOfBytes
     * @return
     */
    public static int readUnsignedShort(byte[] buffer, int startByte, int numOfBytes) {
        // The loop walks from the last byte of the range down to the second, adding each one and
        // shifting left by 8; the first byte is added last, unshifted. Bytes {0x34, 0x12} give
        // 0x12, then 0x1200, then 0x1234. With numOfBytes 1 the loop is skipped, and with more
        // than four bytes the highest bytes are shifted out.
        int result = 0;
        int index;
        /*
         * read short by shifting each byte left for the correct amount
         */
        for (index = numOfBytes + startByte; index > startByte + 1; index--) {

            // Turns the signed Java byte into its unsigned value 0 to 255, so -1 becomes 255.
            int mask = ((buffer[index - 1] >= 0) ? buffer[index - 1] :
                    256 + buffer[index - 1]);

            result += ((short) mask);
            result = result << 8;
        }

        // add the first byte
        result += ((short) ((buffer[index - 1] >= 0) ? buffer[index - 1] :
                buffer[index - 1] + 256));

        return result;
    }

    public static String toRadixString(int value, int radix) {
        String result;
        // The Integer helpers print negative values as unsigned two's complement in lower case,
        // while the general branch below writes a leading minus sign and upper-case digits.
        if (radix == 2) {
            result = Integer.toBinaryString(value);
        }
        else if (radix == 16) {
            result = Integer.toHexString(value);
        }
        else if (radix == 8) {
            result = Integer.toOctalString(value);
        }
        else {// any other radix
            StringBuilder temp = new StringBuilder();
            int num = value;
            do {
                // Digits come out least significant first and are reversed at the end. -10 in
                // radix 10 gives remainder 0 and then -1, which hexDigitChar turns into '1'. The
                // '-' added next then lands in front after the reversal, giving "-10". Digits
                // above 15 would print as '0'.
                int mod = num % radix;
                num = num / radix;
                temp.append(hexDigitChar(mod));
            } while (num != 0);
            if (value < 0) {
                temp.append('-');
            }
            result = temp.reverse().toString();
        }

        return result;
    }

    public static String escapeIdentifier(String str) {
        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Every non letter-or-digit becomes "_" plus four lower-case hex digits plus "_", so '
            // ' becomes "_0020_". The underscore itself is escaped too, as "_005f_", which keeps
            // the underscores seen by unescapeIdentifier unambiguous.
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                String hexStr = toRadixString(str.charAt(i), 16);
                // A char never exceeds 0xFFFF, so after left zero padding each escape is exactly
                // four digits wide.
                while (hexStr.length() < 4) {
                    hexStr = '0' + hexStr;
                }
                escaped.append("_" + hexStr + "_");
            }
            else {
                escaped.append(str.charAt(i));
            }
        }
        return escaped.toString();
    }

    /**
     * Delegates to Apache Commons Lang, which returns null for a null string and leaves strings
     * already at least totalWidth long unchanged.
     */
    public static String padLeft(String str, int totalWidth, char paddingChar) {
        return org.apache.commons.lang3.StringUtils.leftPad(str, totalWidth, paddingChar);
    }

    public static String insertAt(String str, int loc, String val) {
        // loc must lie between 0 and the string length, or substring throws. For example ("abc",
        // 1, "X") gives "aXbc".
        return str.substring(0, loc) + val + str.substring(loc);
    }

    /**
     * With no chars given it strips trailing whitespace; otherwise it strips only the listed
     * characters. A null string or null array is returned unchanged.
     */
    public static String trimEnd(String str, Character... chars) {
        if ((str == null) || (chars == null)) {
            return str;
        }
        int trimLength = str.length();
        boolean found = true;

        // The scan stops at the first character that does not match, and trimLength keeps the
        // index of the last match. For "ab--" with '-' the result is "ab", and a string made only
        // of matches becomes "".
        for (int i = str.length() - 1; i >= 0 && found == true; i--) {
            found = false;
            if (chars.length != 0) {
                for (int j = 0; j < chars.length; j++) {
                    if (str.charAt(i) == chars[j]) {
                        found = true;
                        trimLength = i;
                        break;
                    }
                }
            }
            else if (Character.isWhitespace(str.charAt(i))) {
                found = true;
                trimLength = i;
            }
        }
        str = str.substring(0, trimLength);
        return str;

    }

    public static String trimStart(String str, Character... chars) {
        if ((str == null) || (chars == null)) {
            return str;
        }
        int trimStart = 0;
        boolean found = true;

        // This mirrors trimEnd from the front: trimStart ends one past the last leading match.
        for (int i = 0; i < str.length() && found == true; i++) {
            found = false;
            if (chars.length != 0) {
                for (int j = 0; j < chars.length; j++) {
                    if (str.charAt(i) == chars[j]) {
                        found = true;
                        trimStart = i + 1;
                        break;
                    }
                }
            }
            else if (Character.isWhitespace(str.charAt(i))) {
                found = true;
                trimStart = i + 1;
            }
        }
        str = str.substring(trimStart);
        return str;

    }

    /**
     * Both ends use the same character set.
     */
    public static String trim(String str, Character... chars) {
        return trimEnd(trimStart(str, chars), chars);
    }

    public static boolean isNullOrEmpty(String str) {
        // A string of only whitespace counts as non-empty.
        return (str == null || str.equals(""));
    }

    public static String readString(byte[] buffer, int startByte, int numOfBytes, Holder endByte) {
        StringBuilder result = new StringBuilder("");
        char c;
        int index;

        // Reads two-byte little-endian code units. It stops at NUL, at '\n', or once the number of
        // characters read reaches numOfBytes.
        int charParam = readUnsignedShort(buffer, startByte, 2);
        c = (char) charParam;
        for (index = 0; c != 0 && c != '\n' && index < numOfBytes; index++) {
            result.append(c);

            charParam = readUnsignedShort(buffer, startByte + 2 * (index + 1), 2);
            c = (char) charParam;
        }

        // endByte is set past the terminating unit, for example "hi\n" from offset 0 gives 6. It
        // is counted before a trailing '\r' is removed, so those two bytes are included as well.
        endByte.value = startByte + result.length() * 2 + 2; // every char read takes two bytes,
        // plus the two bytes of the delimiter
        // drop the carriage return read before the delimiter
        if (result.length() > 0 && result.charAt(result.length() - 1) == '\r')
            result.deleteCharAt(result.length() - 1);

        return result.toString();
    }

    public static StringBuilder appendRepeated(StringBuilder str, char c, int times) {
        // Works on a copy, so the caller's builder is unchanged; times of zero or less returns a
        // plain copy.
        StringBuilder res = new StringBuilder(str.toString());
        for (int i = 0; i < times; i++) {
            res.append(c);
        }
        return res;
    }

    /**
     * Copies the text before startIndex unchanged, rewrites the region of the given length,
     * clipped to the builder's end, and copies the remainder. Matches replace left to right
     * without overlap, and only where ptr fits wholly inside the region.
     */
    public static StringBuilder replaceInRange(StringBuilder str, String ptr, String newPtr,
                                               int startIndex, int length) {

        StringBuilder res = new StringBuilder();
        res.append(str.substring(0, startIndex));
        for (int i = 0; i < length && i + startIndex < str.length(); i++) {
            if (str.charAt(i + startIndex) == ptr.charAt(0) && ptr.length() + i <= length) {
                if (str.substring(i + startIndex, i + startIndex + ptr.length()).equals(ptr)) {
                    res.append(newPtr);
                    // Skips past the matched text. "aaaa" with "aa" to "b" from index 1 for length
                    // 3 gives "aba", since the last 'a' cannot fit a whole match.
                    i += ptr.length() - 1;
                }
                else {
                    res.append(str.charAt(i + startIndex));
                }
            }
            else {
                res.append(str.charAt(i + startIndex));
            }
        }
        if ((startIndex + length) < str.length()) {
            res.append(str.substring(startIndex + length));
        }
        return res;
    }

    public static String unescapeIdentifier(String escName) {
        StringBuilder sb = new StringBuilder();
        if (escName != null && escName.length() > 0) {
            int lastUAposition = 0;
            int uaPosition = escName.indexOf('_');
            // The bound guarantees a character exists five positions on, where the closing
            // underscore of a "_hhhh_" escape must be.
            while (uaPosition != -1 && uaPosition + 5 < escName.length()) {
                if (escName.charAt(uaPosition + 5) != '_') {
                    // Not an escape: the underscore is copied literally and the search resumes
                    // right after it.
                    sb.append(escName.substring(lastUAposition, uaPosition + 1));
                    lastUAposition = uaPosition + 1;
                    uaPosition = escName.indexOf('_', uaPosition + 1);
                }
                else {
                    // Decodes the escape and skips all six of its characters, so "a_0020_b"
                    // becomes "a b". A null or empty input gives "".
                    sb.append(escName.substring(lastUAposition, uaPosition) +
                            decodeEscape(escName.substring(uaPosition)));
                    lastUAposition = uaPosition + 6;
                    uaPosition = escName.indexOf('_', uaPosition + 6);
                }
            }
            sb.append(escName.substring(lastUAposition));
        }

        return sb.toString();
    }

    /**
     * Apache Commons Lang right padding, with the same null and long-string rules as padLeft.
     */
    public static String padRight(String value, int totalWidth, char paddingChar) {
        return org.apache.commons.lang3.StringUtils.rightPad(value, totalWidth, paddingChar);
    }

    /**
     * This method checks str if it starts with substr ignoring the string's case.
     *
     * @param str    the string to be checked
     * @param prefix the prefix we are looking for in str
     * @return true if str starts with prefix, false otherwise
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {

        // A null argument raises an exception inside the try, which the catch turns into false.
        try {

            if (prefix.length() <= str.length()) {

                return str.substring(0, prefix.length())
                        .equalsIgnoreCase(prefix);

            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Decode possible escape characters.
     * 
     * @param escName String to be decoded.
     */
    private static String decodeEscape(String escName) {

        // unescapeIdentifier only passes text of at least six characters, so the substring in the
        // catch cannot run past the end. The four characters after the leading underscore are
        // parsed as one hex code unit.
        if (escName != null && escName.length() >= 5) {
            try {
                char c = (char) Integer.parseInt(escName.substring(1, 5), 16);
                escName = Character.toString(c);
            }
            catch (Exception ex) {
                // not a valid escape - return the escape sequence as is
                return escName.substring(0, 6);
            }
        }
        return escName;
    }


}
