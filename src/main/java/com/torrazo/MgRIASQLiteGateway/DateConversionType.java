/*
 * Lists the date conversion modes, each with an integer value; creating each constant registers it
 * under that value in a lazily created SparseArray shared by the enum.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum DateConversionType {

	NORMAL_TYPE(0),
	DATE_TO_DATE(1),
	DATETIME_TO_CHAR(2),
	DATETIME4_TO_CHAR(3),
	DATE_TO_SQLCHAR(4);

	private int value;

	private DateConversionType(int value) {
		this.value = value;
		getLookup().put(value, this);
	}

	private static SparseArray lookup;

	/**
	 * Returns the one shared map, creating it on the first call; constructors are its only
	 * callers, so it fills while the enum class initializes.
	 */
	private static SparseArray getLookup() {
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (DateConversionType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}

}
