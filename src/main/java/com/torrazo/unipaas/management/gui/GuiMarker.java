package com.torrazo.unipaas.management.gui;

/**
 * Implementation of HelpTarget with no members of its own.
 */
public class GuiMarker implements HelpTarget {
}
