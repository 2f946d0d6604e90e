/*
 * Declares an empty class visible only within this package.
 */
package com.torrazo.richclient.data;

class ModeSwitchMap {
}
