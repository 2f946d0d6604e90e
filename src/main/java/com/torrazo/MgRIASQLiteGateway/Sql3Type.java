/*
 * Lists the value types a column descriptor can carry, numbered 0 to 27, from empty and null
 * through signed and unsigned integers, reals, strings, bytes and date/time kinds to row id.
 * Building each constant puts it into a shared code-keyed SparseArray that the enum creates
 * lazily.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum Sql3Type {

	SQL3TYPE_EMPTY (0),
	SQL3TYPE_NULL (1),
	SQL3TYPE_I1 (2),
	SQL3TYPE_I2 (3),
	SQL3TYPE_I4 (4),
	SQL3TYPE_I8 (5),
	SQL3TYPE_UI1 (6),
	SQL3TYPE_UI2 (7),
	SQL3TYPE_UI4 (8),
	SQL3TYPE_UI8 (9),
	SQL3TYPE_R4 (10),
	SQL3TYPE_R8 (11),
	SQL3TYPE_BSTR (12),
	SQL3TYPE_ERROR (13),
	SQL3TYPE_BOOL (14),
	SQL3TYPE_IUNKNOWN (15),
	SQL3TYPE_DECIMAL (16),
	SQL3TYPE_BYTES (17),
    SQL3TYPE_STR (18),
    SQL3TYPE_WSTR (19),
    SQL3TYPE_NUMERIC (20),
    SQL3TYPE_DATE (21),
    SQL3TYPE_TIME (22),
    SQL3TYPE_DATETIME (23),
    SQL3TYPE_DBTIMESTAMP (24),
    SQL3TYPE_DBDATE (25),
    SQL3TYPE_DBTIME (26),
    SQL3TYPE_ROWID (27);

	private int code;

    /**
     * Codes are stored both in the field and as map keys, so a code must stay unique for its
     * constant to be found by it.
     */
    private Sql3Type(int code) {
        this.code = code;
        getLookup().put(code, this);
    }

	private static SparseArray lookup;
    
    private static SparseArray getLookup() { 
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (Sql3Type.class) {
                if (lookup == null) {
                    lookup = new SparseArray();
                }
			}
		}
		return lookup;
	}

}
