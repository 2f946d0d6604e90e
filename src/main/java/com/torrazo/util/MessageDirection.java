/*
 * Marks whether a logged message is leaving or entering; logRequest prints MSGL or MSGE
 * accordingly.
 */
package com.torrazo.util;

public enum MessageDirection
{
	MESSAGE_LEAVING, MESSAGE_ENTERING
}
