/*
 * Declares an empty public class that has no fields or methods.
 */
package com.torrazo.util;

public class Utils {
}
