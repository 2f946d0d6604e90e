package com.torrazo.util;

/**
 * Represents a character within a string that covers a given column,
 * plus a few other values that are useful when processing multi-byte
 * characters.
 * 
 */
class CharPosition {
	/**
	 * index is meaningful only while beyondEnd is false; width is set only when beyondEnd is true.
	 */
	int 	index = 0;					// The index of the character covering the column.
	int 	width = 0;					// Length if string ends before character.
	boolean splitsDoubleByte = false;	// True if the column splits a double-byte character.
	boolean beyondEnd = false; 			// True if ran past end of string while searching.
}
