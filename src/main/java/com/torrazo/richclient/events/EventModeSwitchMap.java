/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.torrazo.richclient.events;

class EventModeSwitchMap  
{
}
