package com.torrazo.unipaas.management.gui;

import android.util.SparseArray;

/**
 * help command types
 * 
 */
public enum HelpCommand {
	HLP_COMMAND_CONTEXT(1), // display the topic specified
	HLP_COMMAND_CONTENTS(2), // display the first topic for the Help file
	HLP_COMMAND_SETCONTENTS(3), // display the first topic for this Help file
	HLP_COMMAND_CONTEXTPOPUP(4), // display a topic by id in a popup window
	HLP_COMMAND_KEY(5), // display topic with the keyword given
	HLP_COMMAND_COMMAND(6), // execute specified macro
	HLP_COMMAND_FORCEFILE(7), // force the help engine to use the help file
								// specified
	HLP_COMMAND_HELPONHELP(8), // display the Help topic for Help
	HLP_COMMAND_QUIT(9); // end the viewer

	private int code;
	private static SparseArray lookup;

	/**
	 * Constants are built before the enum's static fields are set, so registration goes through
	 * the lazy getter; an initializer on lookup would wipe the filled map.
	 */
	HelpCommand(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (HelpCommand.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}

	/**
	 * Returns null for any code outside 1 to 9.
	 */
	public static HelpCommand fromCode(int code) {
		return ((HelpCommand) getLookup().get(code));
	}
}
