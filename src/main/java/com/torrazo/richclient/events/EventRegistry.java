/*
 * Declares an empty public class with no members, state or behavior.
 */
package com.torrazo.richclient.events;

public class EventRegistry
{
}
