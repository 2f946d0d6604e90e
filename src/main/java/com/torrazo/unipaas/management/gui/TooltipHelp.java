/*
 * Tooltip help entry holding its text and reporting HLP_TYP_TOOLTIP as its type.
 */
package com.torrazo.unipaas.management.gui;

/**
 * "Tooltip" type help
 */
public class TooltipHelp extends HelpEntry {

	public String text;

	public TooltipHelp(HelpTable owner) {
		super(owner);
	}

	@Override
	public HelpType getType() {
		return HelpType.HLP_TYP_TOOLTIP;
	}
}
