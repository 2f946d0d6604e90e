package com.torrazo.util;

import android.util.SparseArray;

/**
 * DataType contains the value types (attributes) of fields, expressions and arguments,
 * and their char codes as they appear in the XML of the server.
 * It is not the storage format of a value: see DataType2.
 */
public enum DataType {

	NONE(' '),
	ALPHA('A'),
	NUMERIC('N'),
	DATE('D'),
	TIME('T'),
	BOOLEAN('B'),
	MEMO('M'),
	BLOB('O'),
	BLOB_VECTOR('V'),
	UNICODE('U'),
	SKIP('0'),
	DOTNET('E');

	private static SparseArray<DataType> byCode;

	/**
	 * char code of the data type
	 */
	private int code;

	private DataType(int code) {
		this.code = code;
		getByCode().put(code, this);
	}

	/**
	 * @return the char code of the data type
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the char code of the data type
	 */
	public int getValue() {
		return code;
	}

	/* get the singleton associated with 'code',
	 */
	public static DataType fromCode(int code) {
		return getByCode().get(code);
	}

	/* get the singleton associated with the char code 'code',
	 */
	public static DataType fromChar(char code) {
		return fromCode(code);
	}

	/* get the singleton associated with the attribute char 'attribute',
	 */
	public static DataType fromAttribute(int attribute) {
		return fromCode(attribute);
	}

	/* get the value type that a storage format holds
	 */
	public static DataType fromStorage(DataType2 storage) {
		if (storage == null)
			return NONE;
		switch (storage) {
		case ALPHA_STRING:
		case ALPHA_LSTRING:
		case ALPHA_ZSTRING:
			return ALPHA;
		case NUMERIC_SIGNED:
		case NUMERIC_UNSIGNED:
		case NUMERIC_FLOAT:
		case NUMERIC_FLOAT_MS:
		case NUMERIC_FLOAT_DEC:
		case NUMERIC_PACKED_DEC:
		case NUMERIC_NUMERIC:
		case NUMERIC_CHAR_DEC:
		case NUMERIC_STRING:
		case NUMERIC_MAGIC:
		case NUMERIC_CISAM:
		case NUMERIC_EXT_FLOAT:
			return NUMERIC;
		case BOOLEAN_INTEGER:
		case BOOLEAN_DBASE:
			return BOOLEAN;
		case DATE_INTEGER:
		case DATE_INTEGER_1901:
		case DATE_STRING:
		case DATE_YYMD:
		case DATE_MAGIC:
		case DATE_MAGIC_1901:
			return DATE;
		case TIME_INTEGER:
		case TIME_STRING:
		case TIME_HMSH:
		case TIME_MAGIC:
			return TIME;
		case MEMO_STRING:
		case MEMO_MAGIC:
			return MEMO;
		case BLOB:
		case ANSI_BLOB:
		case UNICODE_BLOB:
			return BLOB;
		case UNICODE_STRING:
		case UNICODE_ZSTRING:
			return UNICODE;
		default:
			return NONE;
		}
	}

	private static SparseArray<DataType> getByCode() {
		if (byCode == null) {
			synchronized (DataType.class) {
				if (byCode == null) {
					byCode = new SparseArray<DataType>();
				}
			}
		}
		return byCode;
	}
}
