/*
 * Checked exception that keeps its own error message, which getErrorMessage returns; the
 * no-argument form uses a default text from MessageKeys.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.util.MessageKeys;

/**
 * handle gui errors
 */
public class GuiException extends Exception {
	private String message;

	public GuiException() {
		super();
		message = MessageKeys.strRngTxt;
	}

	public GuiException(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}

}
