package com.torrazo.unipaas.management.gui;

/**
 * Indicate that the class has ability to define help
 * 
 */
public interface HelpTarget {
}
