/*
 * Declares an empty class with no fields or methods.
 */
package com.prirara.java.elemnts;

public class SpareElement {
}
