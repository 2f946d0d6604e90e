package com.torrazo.richclient.util;

import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;

import java.io.UnsupportedEncodingException;

import lombok.SneakyThrows;

/**
 * Base64 encodes and decodes the given string.
 */
public final class Base64Codec {
	/**
	 * Alphabet table
	 */
	private static byte[] ALPHABET = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
			                               (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N',
			                               (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
			                               (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
																		 (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
																		 (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l',
																		 (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r',
																		 (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
																		 (byte) 'y', (byte) 'z',
																		 (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5',
																		 (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'
	};
	/**
	 * Reverse lookup table: Base64 character to its 6-bit value
	 */
	private static byte[] DECODE_TABLE = new byte[128];

	static {
		// Only the 64 alphabet characters are set. Every other entry, including '=', stays 0,
		// which decodes the same as 'A'.
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
	}

	/**
	 * Decodes the given string.
	 * 
	 * @param s
	 *          the string to decode
	 * @return the decoded string
	 */
	public static String decode(String s) {
		return decodeString(s, null);
	}

	/**
	 * Encodes the given string
	 * 
	 * @param s
	 *          the string to encodeString
	 * @return the encoded string
	 */
	public static String encode(String s, String convertToCharacterSet) {
		// Any failure, including an unknown or null charset, prints the stack trace and yields "".
		String res = "";
		try {
			res = encodeString(s, false, convertToCharacterSet);
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}
		return res;
	}

	/**
	 * Encodes the given string
	 * 
	 * @param s
	 *          the string to encodeString
	 * @param toExtendedCharacter
	 *          not used
	 * @param convertToCharacterSet
	 *          character set used to get the bytes of the string
	 * @return the encoded string
	 * @throws Exception
	 *           when character set is invalid
	 */
	public static String encodeString(String s, boolean toExtendedCharacter, String convertToCharacterSet) throws Exception {		
		// null and "" are returned as given. toExtendedCharacter is never read.
		if (s == null)
			s = null;
		else		
		
		if (s.equals(""))
			s = "";
		else {
			try {
				// Convert internal string to the destination character set
				byte[] toSend = s.getBytes(convertToCharacterSet.toString());

				byte[] b = encodeBytes(toSend);
				// Base64 output is ASCII, so ISO-8859-1 maps each byte to exactly one char.
				s = new String(b,0,b.length,"ISO-8859-1");

			} catch (RuntimeException re) {
				throw new Exception(re.getMessage());
			}
		}
		return s;
	}

	/**
	 * Encodes a byte array into Base64 notation.
	 * 
	 * @param byteArray
	 *          the data to encode
	 * @return the encoded data
	 */
	public static byte[] encodeBytes(byte[] byteArray) {
		if (byteArray == null)
			return null;
		// Four chars per 3 input bytes, rounded up. For example, 4 bytes give ((4+2)/3)*4 = 8.
		int byteArrayLength = ((byteArray.length + 2) / 3) * 4;
		byte[] encodedByteArrayResult = new byte[byteArrayLength];
		int index = 0;
		int i;
		byte nextByte;
		// Only full 3-byte groups are handled here. A tail of 1 or 2 bytes is handled below.
		for (i = 0; i < byteArray.length - 2; i += 3) {
			nextByte = byteArray[i];
			encodedByteArrayResult[index++] = ALPHABET[(SystemUtils.shiftRightUnsigned(nextByte, 2)) & 0x3F];
			// The low 2 bits of the first byte become bits 4-5, and the high 4 bits of the second
			// byte fill bits 0-3.
			encodedByteArrayResult[index++] = ALPHABET[(byteArray[i] << 4 & 0x3F) | (SystemUtils.shiftRightUnsigned(byteArray[i + 1], 4) & 0x0F)];
			encodedByteArrayResult[index++] = ALPHABET[(byteArray[i + 1] << 2 & 0x3F) | (SystemUtils.shiftRightUnsigned(byteArray[i + 2], 6) & 0x03)];
			encodedByteArrayResult[index++] = ALPHABET[byteArray[i + 2] & 0x3F];
		}

		// A 1-byte tail yields 2 chars and a 2-byte tail yields 3. The '=' padding fills the rest
		// of the group.
		if (i < byteArray.length) {
			encodedByteArrayResult[index++] = ALPHABET[(SystemUtils.shiftRightUnsigned(byteArray[i], 2)) & 0x3F];
			if (i < byteArray.length - 1) {
				encodedByteArrayResult[index++] = ALPHABET[(byteArray[i] << 4 & 0x3F) | (SystemUtils.shiftRightUnsigned(byteArray[i + 1], 4) & 0x0F)];
				encodedByteArrayResult[index++] = ALPHABET[byteArray[i + 1] << 2 & 0x3F];
			} else
				encodedByteArrayResult[index++] = ALPHABET[byteArray[i] << 4 & 0x3F];
		}

		// Pads to the length computed above. For example, 1 byte gives 2 chars plus "==".
		while (index < encodedByteArrayResult.length)
			encodedByteArrayResult[index++] = '=';

		return encodedByteArrayResult;
	}

	public static String encodeChunked(String str) {
		if (str == null)
			str = null;
		else
		if (str.equals(""))
			str = "";
		else {
			// The input is Base64-decoded as ISO-8859-1 first, and the decoded text is what
			// StringUtil.convert receives.
			String decodedStr = Base64Codec.decode(str);
			str = StringUtil.convert(decodedStr, 2);
		}
		return str;
	}

	/**
	 * Decodes a String (Base64 notation).
	 * 
	 * @param s
	 *          the String to decode
	 * @param convertToCharacterSet
	 *          character set of the decoded bytes, by default ISO_8859_1
	 * @return the decoded data
	 */
	@SneakyThrows
	public static String decodeString(String s, String convertToCharacterSet) {
		if (s == null)
			return null;

		// "" and " " are returned unchanged and are never decoded.
		if (s.equals("") || s.equals(" "))
			return s;

		else {
			try {
				byte[] encodedByteArrayResult;

				// ISO-8859-1 turns each char below 256 into exactly one byte.
				byte[] byteArray = s.getBytes("ISO-8859-1"); // Returns byte array corresponding to the bytes in the given string.
				encodedByteArrayResult = decodeBytes(byteArray);
				String characterSetNameInClient;  // character set to convert to
				// With no charset given, each decoded byte becomes one char.
				if (convertToCharacterSet == null)
					characterSetNameInClient = "ISO-8859-1";
				else
						characterSetNameInClient = convertToCharacterSet;
				s = new String(encodedByteArrayResult,0,encodedByteArrayResult.length,characterSetNameInClient);
			} catch (RuntimeException re) {
				throw new Exception(re.getMessage());
			}
		}
		return s;

	}

	/**
	 * Decodes Base64 notation to a byte array.
	 * 
	 * @param byteArray
	 *          the data to decode
	 * @return the decoded data
	 */
	public static byte[] decodeBytes(byte[] byteArray) {
		if (byteArray == null)
			return null;
		int byteArrayLength = byteArray.length;
		while (byteArray[byteArrayLength - 1] == '=')
			byteArrayLength--;
		// The output length comes from the unpadded char count. For example, "TWE=" has 3 chars,
		// so 3*3/4 = 2 bytes.
		int encodedByteArrayLength = byteArrayLength * 3 / 4;
		byte[] encodedByteArrayResult = new byte[encodedByteArrayLength];
		// map each Base64 character to its 6-bit value
		for (int i = 0; i < byteArray.length; i++)
			byteArray[i] = DECODE_TABLE[byteArray[i]];

		int index = 0;
		int i;
		// Each full group of 4 chars gives 3 bytes.
		for (i = 0; i < encodedByteArrayResult.length - 2; i += 3) {
			encodedByteArrayResult[i] = (byte) ((byteArray[index] << 2 & 0xFF) | (SystemUtils.shiftRightUnsigned(byteArray[index + 1], 4) & 0x03));
			if (encodedByteArrayResult[i] < 0) {
				encodedByteArrayResult[i] += 256;
			}
			encodedByteArrayResult[i + 1] = (byte) ((byteArray[index + 1] << 4 & 0xFF) | (SystemUtils.shiftRightUnsigned(byteArray[index + 2], 2) & 0x0F));
			if (encodedByteArrayResult[i + 1] < 0) {
				encodedByteArrayResult[i + 1] += 256;
			}
			encodedByteArrayResult[i + 2] = (byte) ((byteArray[index + 2] << 6 & 0xFF) | byteArray[index + 3] & 0x3F);
			if (encodedByteArrayResult[i + 2] < 0) {
				encodedByteArrayResult[i + 2] += 256;
			}
			index += 4;
		}
		// A tail of 2 or 3 chars yields the last 1 or 2 bytes.
		if (i < encodedByteArrayResult.length)
			encodedByteArrayResult[i++] = (byte) ((byteArray[index] << 2 & 0xFF) | (SystemUtils.shiftRightUnsigned(byteArray[index + 1], 4) & 0x03));

		if (i < encodedByteArrayResult.length)
			encodedByteArrayResult[i] = (byte) ((byteArray[index + 1] << 4 & 0xFF) | (SystemUtils.shiftRightUnsigned(byteArray[index + 2], 2) & 0x0F));

		return encodedByteArrayResult;
	}

  /**
   * Decodes the given Base64 string to a byte array.
   * 
   * @param s
   *          the String to decode
   * @return the decoded data, an empty array for an empty or blank string
   */
  @SneakyThrows
  public static byte[] decodeToBytes(String s) throws UnsupportedEncodingException {
    if (s == null)
      return null;
    byte[] encodedByteArrayResult = {};
    // Empty or single-space input yields an empty array and is never decoded.
    if (s.equals("") || s.equals(" ")){
      return encodedByteArrayResult;
    }
    else {
      try {
        byte[] byteArray = s.getBytes("ISO-8859-1"); // Returns byte array corresponding to the bytes in the given string.
        encodedByteArrayResult = decodeBytes(byteArray);
      } catch (RuntimeException re) {
        throw new Exception(re.getMessage());
      }
    }
    return encodedByteArrayResult;
  }
  
}
