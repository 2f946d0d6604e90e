/*
 * An empty public class with no fields, methods or behavior.
 */
package com.torrazo.richclient.env;

public class EnvironmentMarker {
}
