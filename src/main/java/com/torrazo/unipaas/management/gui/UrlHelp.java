/*
 * URL help entry holding its text and reporting HLP_TYP_URL as its type.
 */
package com.torrazo.unipaas.management.gui;

/**
 * "URL" type help
 */
public class UrlHelp extends HelpEntry {

	public String text;

	public UrlHelp(HelpTable owner) {
		super(owner);
	}

	@Override
	public HelpType getType() {
		return HelpType.HLP_TYP_URL;
	}
}
