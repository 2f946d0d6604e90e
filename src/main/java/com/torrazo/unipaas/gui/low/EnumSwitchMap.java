/*
 * Declares an empty package-private class with no members.
 */
package com.torrazo.unipaas.gui.low;

class EnumSwitchMap
{

}
