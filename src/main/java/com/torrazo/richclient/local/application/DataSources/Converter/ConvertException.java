package com.torrazo.richclient.local.application.DataSources.Converter;

/*
 * Raised when a local table cannot be converted to its new definition
 */
public class ConvertException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConvertException(String table, String message) {
		super(String.format("Converting the local table %1$s failed: %2$s", table, message));
	}
}
