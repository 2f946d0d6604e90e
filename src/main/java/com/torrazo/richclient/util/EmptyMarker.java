/*
 * Declares an empty class with no fields or methods.
 */
package com.torrazo.richclient.util;

public class EmptyMarker {

}
