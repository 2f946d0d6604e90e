package com.torrazo.unipaas.management.env;

/**
 * The environment settings of the application, as the server sends them (EnvironmentSettings).
 */
public interface IEnvironment {

	/** @return the language code */
	char getLanguage();

	char getDateSeparator();

	char getTimeSeparator();

	char getThousandsSeparator();

	char getDecimalSeparator();

	/** @return the number of significant digits of a numeric value */
	int getSignificantNumSize();

	/** @return the name of the encoding of the application's texts */
	String getEncoding();

	/** @return the debug level; above 1 the server sends the values of records as plain (not Base64) text */
	int getDebug();

	/** @return the index of the default color in the color table */
	int getDefaultColor();

	boolean isLocalAs400Set();

	String getClientType();

	/** @return the date mode of the component 'envId' */
	char getDateMode(int envId);

	/** @return the century of the component 'envId' */
	int getCentury(int envId);
}
