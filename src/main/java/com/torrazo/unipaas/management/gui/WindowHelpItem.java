package com.torrazo.unipaas.management.gui;

/**
 * "Internal" type help: a help window of the application
 */
public class WindowHelpItem extends HelpEntry
{
	public String value; // the help text
	public String name; // the title of the window
	public int frameX;
	public int frameY;
	public int frameDx;
	public int frameDy;
	public int sizeDx;
	public int sizeDy;
	public int factorX;
	public int factorY;
	public int borderStyle;
	public int titleBar;
	public int sysMenu;
	public int fontTableIndex;

	public WindowHelpItem(HelpTable owner) {
		super(owner);
	}

	@Override
	public HelpType getType() {
		return HelpType.HLP_TYP_INTERNAL;
	}
}
