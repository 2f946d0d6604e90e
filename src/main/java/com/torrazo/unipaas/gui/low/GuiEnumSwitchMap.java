/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.torrazo.unipaas.gui.low;

class GuiEnumSwitchMap {
	}
