package com.torrazo.unipaas.management.gui;

public abstract class HelpEntry {

	final BaseContainerView owner;

	public HelpEntry(BaseContainerView owner) {
		this.owner = owner;
	}

	public abstract HelpType getType();
}
