/*
 * Prompt help entry holding its text and reporting HLP_TYP_PROMPT as its type.
 */
package com.torrazo.unipaas.management.gui;

/**
 * "Prompt" type help
 */
public class PromptHelp extends HelpEntry {

	public String text;

	public PromptHelp(HelpTable owner) {
		super(owner);
	}

	@Override
	public HelpType getType() {
		return HelpType.HLP_TYP_PROMPT;
	}
}
