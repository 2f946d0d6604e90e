/*
 * Declares an empty package-private class with no members, state or behavior.
 */
package com.torrazo.richclient.events;

class DataTypeSwitchMap 
{
}
