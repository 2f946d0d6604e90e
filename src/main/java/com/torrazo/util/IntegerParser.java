/*
 * Parses a string as an int and stores the result in a Holder, returning whether parsing
 * succeeded.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.Holder;

public class IntegerParser {
	public static boolean  tryParseInto(String str, Holder integerOut){
		Integer pval = (Integer)integerOut.value;
		boolean success = true;
		Integer val = 0;
		try {
			val = Integer.parseInt(str);
		} catch(NumberFormatException nfe){
			success = false;
		}
		// On failure the holder still receives 0; for example, "12x" stores 0 and returns false.
		integerOut.value = val;
		return success;
	}
}
