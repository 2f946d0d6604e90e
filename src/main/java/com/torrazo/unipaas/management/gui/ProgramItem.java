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
  public int y;
  public int z;
  public ArrayList parameters;

	public int level2; 
  public int width;
  public int height;  
  public boolean isModal;
	
  public ProgramItem(MenuDefinition parent) {
    super(MenuItemType.PROGRAM, parent);
  }
}
