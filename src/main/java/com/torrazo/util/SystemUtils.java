package com.torrazo.util;

import com.prirara.java.elemnts.NamedValuesList;
import com.prirara.java.elemnts.StringUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class SystemUtils {
	/**
	 * 
	 * @param value
	 *            - is signed value
	 * @param count
	 *            number of shifts
	 * @return shifted value
	 * 
	 *         shifts value right without sign-extension
	 */
	public static int shiftRightUnsigned(int value, int count) {
		int result;
		if (value >= 0) {
			result = value >> count;
		} else {
			// The shift distance ~count masks to 31 - count, so this adds 2^(32 - count) to cancel
			// the sign bits. For example, -8 >> 1 is -4, and adding 2 << 30 wraps to 2147483644,
			// which matches -8 >>> 1.
			result = (value >> count) + (2 << ~count);
		}
		return result;
	}

	/**
	 * Returns System.currentTimeMillis() reduced by a fixed offset.
	 */
	public static long getAdjustedTimeMillis() {
		return System.currentTimeMillis() - 621355968L;
	}

	/**
	 * Joins elements with ", " inside brackets. NamedValuesList entries print as name=first value
	 * inside braces. A null collection or a null element prints "null".
	 */
	@SuppressWarnings("unchecked")
	public static String collectionToString(Collection collec) {
		int i;
		ArrayList<Object> arrCollec;
		StringBuilder collecStr = new StringBuilder();

		if (collec != null) {
			arrCollec = new ArrayList<Object>(collec);
			boolean isKeyInOutput = false;

			if (collec instanceof BitSet || collec instanceof Hashtable || collec instanceof Map
					|| collec instanceof NamedValuesList) {
				isKeyInOutput = true;
			}

			for (i = 0; i < arrCollec.size(); i++) {
				if (arrCollec.get(i) == null) {
					collecStr.append("null");
				} else {
					if (!isKeyInOutput) {
						collecStr.append(arrCollec.get(i));
					} else { // key and value are printed
						if (collec instanceof NamedValuesList) {
							Object key = ((NamedValuesList) collec).getNameAt(i);
							collecStr.append(key);
						}

						collecStr.append("=");

						// In NamedValuesList each key may have more than one
						// value; the first one is printed.
						if (collec instanceof NamedValuesList) {
							collecStr.append(((NamedValuesList) collec).getValueAt(i, 0));
						}

					}
				}
				if (i < arrCollec.size() - 1) {
					collecStr.append(", ");
				}
			}
			// Braces mark keyed output, except for ArrayList, which keeps brackets.
			collecStr = (isKeyInOutput && !(collec instanceof ArrayList)) ? collecStr.insert(0, "{")
					.append("}") : collecStr.insert(0, "[").append("]");
		} else {
			collecStr = collecStr.insert(0, "null");
		}

		return collecStr.toString();
	}

	/**
	 * Joins with commas and trims the trailing one, so {1, 2, 3} gives "1,2,3" and an empty array
	 * gives "".
	 */
	public static String intArrayToString(int[] array) {
		String result = "";
		String delimiter = ",";
		int length = array.length;
		for (int i = 0; i < length; i++) {
			int current = array[i];
			result = result + Integer.toString(current) + delimiter;
		}
		result = StringUtils.trimEnd(result, new Character[] { delimiter.charAt(0) });
		return result;
	}

	/**
	 * Writes only e.toString() in the platform default charset, with no newline or stack trace.
	 */
	public static void printException(Exception e, PrintStream oStream) {
		String errMsg = e.toString();
		try {
			oStream.write(errMsg.getBytes());
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		oStream.flush();
	}

	/**
	 * Trace hook; intentionally empty.
	 * 
	 * @param message
	 * @param condition
	 */
	public static void traceFlag(String message, boolean condition) {
	}

	/**
	 * Assertion hook; intentionally empty.
	 * 
	 * @param condition
	 */
	public static void requireTrue(boolean condition) {
	}

	/**
	 * True for text starting with "http" in any case, which also covers "https", or starting with
	 * "?".
	 */
	public static boolean isUrlOrQuery(String url, Object query) {
		return StringUtils.startsWithIgnoreCase(url, "http") || url.startsWith("?");
	}

	/**
	 * Returns false when either array is shorter than length. A length of 0 returns true.
	 */
	public static boolean arrayPrefixEquals(byte[] a, byte[] b, int length) {
		boolean res = false;

		if (a.length < length || b.length < length) {
			return res;
		}

		for (int i = 0; i < length; i++) {
			if (a[i] != b[i]) {
				return res;
			}
		}
		res = true;
		return res;
	}

	/**
	 * Null or empty input returns null. An empty entry, as in "1,,2" or "1,", makes parseInt throw
	 * NumberFormatException.
	 */
	public static int[] parseIntArray(String str) {
		int[] res = null;
		if (!StringUtils.isNullOrEmpty(str)) {
			// a limit of -1 keeps a possible last empty entry
			String[] parts = str.split("[,]", -1);
			res = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				requireTrue(!StringUtils.isNullOrEmpty(parts[i]));
				res[i] = Integer.parseInt(parts[i]);
			}
		}

		return res;
	}

	/**
	 * Each byte keeps its sign, so 0xFF becomes -1, not 255. Null returns null.
	 */
	public static short[] toShortArray(byte[] bytes) {
		short[] res = null;
		if (bytes != null) {
			res = new short[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				res[i] = (short) bytes[i]; // sign-extending conversion
			}
		}
		return res;
	}

	/**
	 * set the current thread name to MG_GUI_THREAD
	 */
	public static void nameGuiThread() {
		// isGuiThread, isWorkThread and isTimerThread compare against these exact names, so the
		// names must change together.
		Thread.currentThread().setName("MG_GUI_THREAD");
	}

	/**
	 * set the current thread name to MG_WORK_THREAD
	 */
	public static void nameWorkThread() {
		Thread.currentThread().setName("MG_WORK_THREAD");
	}

	/**
	 * Null returns null; otherwise returns a separate array of equal length.
	 */
	public static byte[] copyBytes(byte[] input) {
		byte[] output = null;

		if (input != null) {
			output = new byte[input.length];

			for (int i = 0; i < input.length; i++) {
				output[i] = input[i];
			}
		}

		return output;
	}

	/**
	 * check whether the current thread is the GUI one
	 */
	public static boolean isGuiThread() {
		return Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_GUI_THREAD");
	}

	/**
	 * check whether the current thread is the work thread
	 */
	public static boolean isWorkThread() {
		return Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_WORK_THREAD");
	}

	/**
	 * set the current thread name to MG_TIMER_THREAD
	 */
	public static void nameTimerThread() {
		Thread.currentThread().setName("MG_TIMER_THREAD");
	}

	/**
	 * check whether the current thread is TIMER one
	 */
	public static boolean isTimerThread() {
		return Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_TIMER_THREAD");
	}

};
