package com.torrazo.unipaas.management.gui;

/**
 * The settings that the display formats follow: the separators of dates, times and numbers
 * and the century of two digit years. The environment of the server sets them; until then
 * they keep their defaults.
 */
public class DateDisplaySettings {

	private static DateDisplaySettings instance;

	private char dateSeparator = '/';
	private char timeSeparator = ':';
	private char decimalSeparator = '.';
	private char thousandsSeparator = ',';
	/** first year of the century of two digit years */
	private int century = 1950;

	public static synchronized DateDisplaySettings getInstance() {
		if (instance == null)
			instance = new DateDisplaySettings();
		return instance;
	}

	/**
	 * back to the defaults
	 */
	public static synchronized void reset() {
		instance = null;
	}

	public char getDateSeparator() {
		return dateSeparator;
	}

	public void setDateSeparator(char dateSeparator) {
		this.dateSeparator = dateSeparator;
	}

	public char getTimeSeparator() {
		return timeSeparator;
	}

	public void setTimeSeparator(char timeSeparator) {
		this.timeSeparator = timeSeparator;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(char decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public char getThousandsSeparator() {
		return thousandsSeparator;
	}

	public void setThousandsSeparator(char thousandsSeparator) {
		this.thousandsSeparator = thousandsSeparator;
	}

	public int getCentury() {
		return century;
	}

	public void setCentury(int century) {
		this.century = century;
	}

	/**
	 * the full year of a two digit year
	 */
	public int toFullYear(int year) {
		if (year >= 100)
			return year;
		int base = century - century % 100;
		return year >= century % 100 ? base + year : base + 100 + year;
	}
}
