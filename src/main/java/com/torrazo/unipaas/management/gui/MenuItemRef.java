/*
 * Pairs a menu item with a public, mutable enabled flag.
 */
package com.torrazo.unipaas.management.gui;

public class MenuItemRef {
  public MenuItem item;
  public boolean isEnabled;
}
