/*
 * Masks off sign extension: -1 becomes 4294967295, while non-negative values stay the same.
 */
package com.prirara.java.elemnts;

public class UnsignedInts {
    public static long toUnsignedLong(int x) {
        return (long)x & 4294967295L;
    }
}
