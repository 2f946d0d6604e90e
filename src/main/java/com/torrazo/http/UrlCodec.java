/*
 * Converts between strings and application/x-www-form-urlencoded text. To encode, it turns the
 * string into bytes with the named charset. encodeRangeInternal then keeps unreserved ASCII bytes,
 * writes a space as '+', and writes any other byte as '%' plus two lowercase hex digits. To
 * decode, decodeChars reads the text once: '+' becomes a space, %XX a raw byte and %uXXXX a char.
 * These go into a ByteCharBuffer, which decodes runs of bytes with the given encoding. The shared
 * static encodingEnabled switches the encode step off.
 */
package com.torrazo.http;

import android.util.Xml;

import com.torrazo.util.AppLogger;

import java.io.UnsupportedEncodingException;

/**
 * 
 *Encodes and decodes components using application/x-www-form-urlencoded MIME type
 */
public class UrlCodec {

    /**
     * This switch is public and static, so it affects every caller. When it is false,
     * encodeRangeInternal returns its input array unchanged.
     */
    public static boolean encodingEnabled = true;

    /**
     * Maps 0..9 to '0'..'9' and 10..15 to lowercase 'a'..'f'. For example, 11 gives (11-10)+97,
     * which is 'b'.
     */
    public static char hexDigit(int i) {
        return i <= 9 ? (char) (i + 48) : (char) ((i - 10) + 97);
    }

    /**
     * Only spaces change, and they become %20, not '+'. Null passes through.
     */
    public static String encodeSpaces(String sTemp) {
        return sTemp != null && sTemp.indexOf(' ') >= 0 ? sTemp.replace(" ", "%20") : sTemp;
    }

    public static String decode(String sTemp, Xml.Encoding encoding) {
        return sTemp == null ? null : decodeChars(sTemp, encoding);
    }

    public static String encodeToString(byte value[]) {
        return value == null ? null : UrlCodec.bytesToAscii(UrlCodec.encodeBytes(value));
    }

    public static void appendDecodedChar(ByteCharBuffer byteCharBuffer, char c) {
        // 65408 is 0xFF80, so the test is true only for chars 0..127. Those go in as bytes and are
        // decoded together with neighbouring %XX bytes; all other chars go in as chars.
        if ((65408 & c) == 0) {
            byteCharBuffer.appendByte((byte) c);
        } else {
            byteCharBuffer.appendChar(c);
        }
    }
    /**
     * "Unreserved Characters" - those which are allowed in a URI but do not have a reserved purpose are called unreserved. 
     * These include upper and lower case letters, decimal digits, and a limited set of punctuation marks and symbols.
     * @param c
     * @return
     */
    public static boolean isUnreserved(char c) {
        // Letters, digits and -._!*'() pass unescaped; every other char is escaped by the encoder.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '.' || c == '_' || c == '!' || c == '*' || c == '\'' || c == '(' || c == ')';
    }

    public static byte[] encodeRange(byte abyte0[], int i, int j) {
        byte abyte1[] = null;
        if (abyte0 != null || j != 0) {
            if (i >= 0 && i > abyte0.length) {
            }
            if (j >= 0 && (i + j) > abyte0.length) {
            }
            // The flag is true, so a new array is always built, even when no byte needs escaping.
            abyte1 = UrlCodec.encodeRangeInternal(abyte0, i, j, true);
        }
        return abyte1;
    }

    private static byte[] encodeRangeInternal(byte abyte0[], int i, int j, boolean flag) {
        if (encodingEnabled) {
            int k = 0;
            int l = 0;
            // The first pass counts spaces (l) and bytes to escape (k). Only k changes the size: a
            // space stays one byte ('+'), but an escaped byte grows to three. For example, "a b/"
            // has j=4 and k=1, so the output is 6 bytes, "a+b%2f".
            for (int i1 = 0; i1 < j; i1++) {
                // Bytes 0x80..0xFF sign-extend to chars far above 'z', which are never unreserved,
                // so they are always escaped.
                char c = (char) abyte0[i + i1];
                if (c == ' ') {
                    l++;
                } else if (!UrlCodec.isUnreserved(c)) {
                    k++;
                }
            }

            // With the flag false and nothing to change, the input array itself is returned.
            if (flag || l != 0 || k != 0) {
                byte abyte1[] = new byte[j + k * 2];
                int l1 = 0;
                for (int j1 = 0; j1 < j; j1++) {
                    byte byte0 = abyte0[i + j1];
                    char c1 = (char) byte0;
                    if (UrlCodec.isUnreserved(c1)) {
                        abyte1[l1++] = byte0;
                    } else if (c1 == ' ') {
                        abyte1[l1++] = 43;
                    } else {
                        abyte1[l1++] = 37;
                        // Masking after the shift drops the sign bits. For byte 0xC3 (-61), -61>>4
                        // is -4, and -4&0xf is 12 ('c'); the low nibble is 3, so the output is
                        // "%c3".
                        abyte1[l1++] = (byte) UrlCodec.hexDigit(byte0 >> 4 & 0xf);
                        abyte1[l1++] = (byte) UrlCodec.hexDigit(byte0 & 0xf);
                    }
                }

                abyte0 = abyte1;
            }
        }
        return abyte0;
    }

    /**
     * Returns -1 for any char that is not a hex digit; decodeChars uses this to keep a '%'
     * literal.
     */
    private static int hexValue(char c) {
        int i = -1;
        if (c >= '0' && c <= '9') {
            i = c - 48;
        } else if (c >= 'a' && c <= 'f') {
            i = (c - 97) + 10;
        } else if (c >= 'A' && c <= 'F') {
            i = (c - 65) + 10;
        }
        return i;
    }

    /**
     * Only %20 is reversed; '+' and other escapes are left as they are.
     */
    public static String decodeSpaces(String sTemp) {
        return sTemp != null ? sTemp.replace("%20", " ") : sTemp;
    }

    /**
     * Null input gives null and logs nothing. Otherwise the input, the encoding and the result are
     * logged at development level.
     */
    public static String encodeAndLog(String string, Xml.Encoding encoding) {
        String encodedString = null;
        if (string != null) {
            byte byteArray[] = encodeToBytes(string, encoding);
            encodedString = UrlCodec.bytesToAscii(byteArray);
            String message = String.format("\nString: {0}\nUrlEncoded by: {1}\nTo: {2}", string, encoding, encodedString);
            AppLogger.getInstance().logDevelopment(message);
        }

        return encodedString;
    }

    public static byte[] encodeBytes(byte abyte0[]) {
        // Null in gives null out; otherwise the whole array is encoded into a new array.
        return abyte0 == null ? null : UrlCodec.encodeRange(abyte0, 0, abyte0.length);
    }
    
    private static String bytesToAscii(byte value[]) {
        String s;
        try {
            // Null bytes give an empty string, and so does an unsupported charset, after a stack
            // trace is printed.
            s = value == null ? "" : new String(value, 0, value.length, "US-ASCII" /* the name Java knows for Xml.Encoding.US_ASCII */);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    public static byte[] encodeToBytes(String sTemp, Xml.Encoding encoding) {
        byte abyte1[] = null;
        if (sTemp != null) {
            byte abyte0[];
            try {
                // The charset name comes from Xml.Encoding.toString(). An unsupported name prints
                // a stack trace and returns null.
                abyte0 = sTemp.getBytes(encoding.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return abyte1;
            }
            // The flag is false, so when nothing needs escaping, the array from getBytes is
            // returned as is.
            abyte1 = UrlCodec.encodeRangeInternal(abyte0, 0, abyte0.length, false);
        }
        return abyte1;
    }

    private static String decodeChars(String sTemp, Xml.Encoding encoding) {
        int i = sTemp.length();
        // Sizing the buffer to the input length relies on each escape yielding fewer units than
        // its own text: %XX gives one byte and %uXXXX one char.
        ByteCharBuffer byteCharBuffer = new ByteCharBuffer(i, encoding);
        for (int j = 0; j < i; j++) {
            char c = sTemp.charAt(j);
            if (c == '+') {
                c = ' ';
            } else if (c == '%' && j + 5 < i && sTemp.charAt(j + 1) == 'u') {
                int k = UrlCodec.hexValue(sTemp.charAt(j + 2));
                int l = UrlCodec.hexValue(sTemp.charAt(j + 3));
                int i1 = UrlCodec.hexValue(sTemp.charAt(j + 4));
                int j1 = UrlCodec.hexValue(sTemp.charAt(j + 5));
                if (k >= 0 && l >= 0 && i1 >= 0 && j1 >= 0) {
                    // Adding 5 here, plus 1 from the loop, skips the whole escape.
                    j += 5;
                    byteCharBuffer.appendChar((char) (k << 12 | l << 8 | i1 << 4 | j1));
                    continue;
                }
            } else if (c == '%' && j + 2 < i) {
                int i2 = UrlCodec.hexValue(sTemp.charAt(j + 1));
                int j2 = UrlCodec.hexValue(sTemp.charAt(j + 2));
                if (i2 >= 0 && j2 >= 0) {
                    j += 2;
                    byteCharBuffer.appendByte((byte) (i2 << 4 | j2));
                    continue;
                }
            }
            // A '+' arrives here already turned into a space.
            UrlCodec.appendDecodedChar(byteCharBuffer, c);
        }
        // build decodes any bytes still pending before returning the text.
        return byteCharBuffer.build();
    }
}
