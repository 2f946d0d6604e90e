/*
 * Declares an empty class with no fields or methods.
 */
package com.torrazo.unipaas.gui.low;

public class GuiPlaceholder {
}
