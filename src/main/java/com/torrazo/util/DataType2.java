/*
 * Maps integer storage-type codes to constants: each constructor registers its constant in a
 * shared SparseArray, and fromCode looks a code up there, returning null for an unregistered code.
 */
package com.torrazo.util;

import android.util.SparseArray;

/**
 * DataType2 contains the storage data types and their codes.
 */
public enum DataType2 {

	ALPHA_STRING(1),
	ALPHA_LSTRING(2),
	ALPHA_ZSTRING(3),
	
	NUMERIC_SIGNED(4),
	NUMERIC_UNSIGNED(5),
	NUMERIC_FLOAT(6),
	NUMERIC_FLOAT_MS(7),
	NUMERIC_FLOAT_DEC(8),
	NUMERIC_PACKED_DEC(9),
	NUMERIC_NUMERIC(10),
	NUMERIC_CHAR_DEC(11),
	NUMERIC_STRING(12),
	NUMERIC_MAGIC(13),
	NUMERIC_CISAM(14),
	/**
	 * Code 30 is grouped with the numeric types, so codes do not follow declaration order.
	 */
	NUMERIC_EXT_FLOAT(30),
	
	BOOLEAN_INTEGER(15),
	BOOLEAN_DBASE(16),
	
	DATE_INTEGER(17),
	DATE_INTEGER_1901(18),
	DATE_STRING(19),
	DATE_YYMD(20),
	DATE_MAGIC(21),
	DATE_MAGIC_1901(22),
	
	TIME_INTEGER(23), 
	TIME_STRING(24),
	TIME_HMSH(25),
		
	TIME_MAGIC(26),

	MEMO_STRING(27),
	MEMO_MAGIC(28),
	BLOB(29),

	UNICODE_STRING(31),
	UNICODE_ZSTRING(32),
		
	ANSI_BLOB(33),
	UNICODE_BLOB(34);
	

	private static SparseArray<DataType2> byCode;
	
	/**
	 * code of the data type
	 */
	private int code;
	private DataType2(int code) {
		this.code = code;
		// Constructors run before later static initializers, so the map is created on demand here
		// instead of by a field initializer.
		getByCode().put(code, this);
	}

	/* get the singleton associated with 'code', 
	 */
	public static DataType2 fromCode(int code) {
		return getByCode().get(code);
	}

	private static SparseArray<DataType2> getByCode() {
		if (byCode == null) {
			synchronized (DataType2.class) {
				if (byCode == null) {
					byCode = new SparseArray<DataType2>();
				}
			}
		}
		return byCode;
	}
}
