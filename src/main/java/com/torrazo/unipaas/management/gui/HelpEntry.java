/*
 * Abstract help entry that keeps its owning table and reports its kind.
 */
package com.torrazo.unipaas.management.gui;

public abstract class HelpEntry {

	final HelpTable owner;

	public HelpEntry(HelpTable owner) {
		this.owner = owner;
	}

	public abstract HelpType getType();
}
