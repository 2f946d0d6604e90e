package com.torrazo.util;

/**
 * Groups of value types (DataType) and their compatibility.
 */
public final class DataTypes {

	/**
	 * Not instantiable; the class holds only static checks.
	 */
	private DataTypes() {
	}

	/**
	 * @return true for the types that hold text: alpha, unicode and memo
	 */
	public static boolean isString(DataType type) {
		return type == DataType.ALPHA || type == DataType.UNICODE || type == DataType.MEMO;
	}

	/**
	 * @return true for the types that hold a number: numeric, date and time
	 */
	public static boolean isNumeric(DataType type) {
		return type == DataType.NUMERIC || type == DataType.DATE || type == DataType.TIME;
	}

	/**
	 * @return true for the blob types
	 */
	public static boolean isBlob(DataType type) {
		return type == DataType.BLOB || type == DataType.BLOB_VECTOR;
	}

	/**
	 * @return true if a value of type 'source' can be stored in a field of type 'destination'
	 */
	public static boolean areCompatible(DataType source, DataType destination) {
		// Equal types always match, even a type in none of the groups below.
		if (source == destination)
			return true;
		if (isString(source) && isString(destination))
			return true;
		// DATE and TIME count as numeric, so a date fits a numeric field and back.
		if (isNumeric(source) && isNumeric(destination))
			return true;
		// Types from different groups never match, e.g. ALPHA into NUMERIC.
		return isBlob(source) && isBlob(destination);
	}
}
