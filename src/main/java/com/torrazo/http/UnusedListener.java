/*
 * Empty interface that types HttpSettings.unusedListener; nothing here calls it.
 */
package com.torrazo.http;

public interface UnusedListener {
}
