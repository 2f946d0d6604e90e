/*
 * A menu item of type OSCOMMAND whose command, arguments and run options are public fields.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.ShowState;

public class OsCommandItem extends MenuItem {
  public int timeout;
  public String command;
  public String arguments ;
  /**
   * Boxed, so null until assigned.
   */
  public Boolean waitForExit;
  public ShowState showMode  = ShowState.SHOW_NORMAL;
  
  public OsCommandItem(MenuDefinition parent) {
    super(MenuItemType.OSCOMMAND, parent);
  }
}
