/*
 * A menu item of type PROGRAM naming a program to run, with its library, modes, entry point and
 * parameters held in public fields.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.MenuItemType;

import java.util.ArrayList;

public class ProgramItem extends MenuItem {
  public String libraryName;
  public String programName;
  public char   openMode;
  public char   runMode;
  public String entryPoint;
  public int x; 
  public int programIsn;
  public int ctlIdx;
  /**
   * Untyped list, null until assigned.
   */
  public ArrayList parameters;

	public int level2; 
  public int componentIdx;
  public int programIdx;
  public boolean isModal;
	
  public ProgramItem(MenuDefinition parent) {
    super(MenuItemType.PROGRAM, parent);
  }
}
