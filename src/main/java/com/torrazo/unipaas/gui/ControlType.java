/*
 * Maps integer codes to control kinds. fromCode resolves a code through a table that every
 * constant's constructor registers itself in as the enum is initialized. Each code is the
 * character code of the letter in its comment, so 66 is 'B'.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ControlType {
    CTRL_TYPE_BUTTON(66), // B 
    CTRL_TYPE_CHECKBOX(67), // C 
    CTRL_TYPE_RADIO(82), // R 
    CTRL_TYPE_COMBO(68), // D 
    CTRL_TYPE_LIST(69), // E
    CTRL_TYPE_TEXT(84), // T 
    CTRL_TYPE_GROUP(71), // G  
    CTRL_TYPE_TAB(74), // J 
    CTRL_TYPE_TABLE(65), // A 
    CTRL_TYPE_COLUMN(75), // K 
    CTRL_TYPE_LABEL(76), // L 
    CTRL_TYPE_IMAGE(73), // I
    CTRL_TYPE_SUBFORM(70), // F 
    CTRL_TYPE_BROWSER(87), // W 
    CTRL_TYPE_STATUS_BAR(49), // 1 
    CTRL_TYPE_SB_LABEL(50), // 2 
    CTRL_TYPE_SB_IMAGE(51), // 3 
    CTRL_TYPE_TREE(78), // N 
    CTRL_TYPE_FRAME_SET(80), // P 
    CTRL_TYPE_CONTAINER(81), // Q
    CTRL_TYPE_FRAME_FORM(85), // U
    CTRL_TYPE_RICH_EDIT(83), // S 
    CTRL_TYPE_RICH_TEXT(86), // V 
    CTRL_TYPE_LINE(88), // X
    CTRL_TYPE_DOTNET(89); // Y
    
    private int code;
    private ControlType(int code) {
          this.code = code;
          getLookup().put(code, this);
    }
    
    /**
     * Declared with no initializer, so static initialization does not reset the entries that the
     * constructors have already added by the time it reaches this line.
     */
    private static SparseArray lookup;
    
   private static SparseArray getLookup() {
           if (lookup == null) {
              synchronized (ControlType.class) {
                  if (lookup == null) {
                      lookup = new SparseArray();
                  }
              }
           }
           return lookup;
   }
    
	/**
	 * Returns null for a code that has no constant, such as 90.
	 */
	public static ControlType fromCode(int code){
		return (ControlType)getLookup().get(code);
	}
}
