package com.torrazo.util;

/**
 * Stores an index range of a string, plus a few other values that together can
 * be used to extract a substring that mostly corresponds to a range within a
 * longer string when DBCS may be present. That is, if a DBCS character overlaps
 * an edge of the range, an insertion of a SBCS space character may be requested.
 * 
 */
class CharRange {
	/**
	 * start and end are char indices, end exclusive; a space flag marks a double-width character
	 * straddling that edge.
	 */
	int			start			= 0;	  	// The first character of the range.
	int			end				= 0;	   	// The index after the last character of the range.
	boolean		leadingSpace	= false; 	// True if a preceding space is required. 
	boolean		trailingSpace	= false;	// True if a following space is required.
}
