/*
 * Empty interface that types HttpSettings.unusedMarker and declares no members.
 */
package com.torrazo.http;

public interface UnusedMarker {
}
