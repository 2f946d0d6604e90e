/*
 * Windows help entry holding a help command, window name and topic, typed HLP_TYP_WINDOWS.
 */
package com.torrazo.unipaas.management.gui;

/**
 * "Windows" type help
 */
public class WindowsHelp extends HelpEntry {

	public HelpCommand command;
	public String windowName;
	public String topic;

	public WindowsHelp(HelpTable owner) {
		super(owner);
	}

	@Override
	public HelpType getType() {
		return HelpType.HLP_TYP_WINDOWS;
	}
}
