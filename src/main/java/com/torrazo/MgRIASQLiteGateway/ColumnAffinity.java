/*
 * Lists SQLite column affinity kinds, each with a numeric code; constructing each constant also
 * records it in a shared code-to-constant SparseArray that is created on first use.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum ColumnAffinity
{
	TYPE_AFFINITY_TEXT(0x01),
	TYPE_AFFINITY_NUMERIC(0x02),
	TYPE_AFFINITY_INTEGER(0x03),
	TYPE_AFFINITY_REAL(0x04),
	TYPE_AFFINITY_NONE(0x05);

	private int code;

	/**
	 * The lookup must be reached through getLookup(), because the constants are built before any
	 * static field initializer would run.
	 */
	private ColumnAffinity(int code)
	{
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup()
	{

		if (lookup == null)
		{
			synchronized (ColumnAffinity.class)
			{
				if (lookup == null)
				{
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}
}
