/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrazo.unipaas.gui;

public class GuiStub {
}
