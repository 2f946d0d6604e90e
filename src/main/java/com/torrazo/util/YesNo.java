/*
 * A two-valued answer whose only constants are YES and NO.
 */
package com.torrazo.util;

public enum YesNo {
	YES, NO
}
