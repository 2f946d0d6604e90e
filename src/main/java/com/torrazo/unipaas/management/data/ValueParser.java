package com.torrazo.unipaas.management.data;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.DataType;

import java.nio.charset.Charset;

/**
 * Reads the values of fields from the bytes of a record, each in the internal form of its type.
 *
 * Layout of a value: alpha - length bytes (ISO-8859-1); unicode - length chars (UTF-16LE,
 * 2 bytes each); numeric, date, time - length bytes of the numeric value (see KeyBuilder),
 * returned as its storage string; boolean - length bytes, true when any is not 0, returned
 * as "1"/"0"; blob, blob vector - a 4 bytes length (low byte first) and that many bytes.
 */
public final class ValueParser {

	private static final Charset ISO = Charset.forName("ISO-8859-1");
	private static final Charset UTF16 = Charset.forName("UTF-16LE");

	private ValueParser() {
	}

	/**
	 * @param value the bytes of the record
	 * @param type the type of the field
	 * @param length the length of the field
	 * @param scale the decimals of a numeric field
	 * @param offset in: where the value starts; out: where the next one starts
	 * @return the value
	 */
	public static Object readValue(byte[] value, DataType type, int length, int scale, Holder<Integer> offset) {
		int pos = offset.value.intValue();
		String result;
		switch (type) {
		case UNICODE:
			result = new String(value, pos, length * 2, UTF16);
			pos += length * 2;
			break;
		case NUMERIC:
		case DATE:
		case TIME:
			short[] bytes = new short[length];
			for (int i = 0; i < length; i++)
				bytes[i] = value[pos + i];
			KeyBuilder kb = new KeyBuilder(bytes, 0, length);
			if (type == DataType.NUMERIC && scale > 0)
				kb.setDecimals(scale);
			result = kb.toStorageString();
			pos += length;
			break;
		case BOOLEAN:
			boolean set = false;
			for (int i = 0; i < length; i++)
				set |= value[pos + i] != 0;
			result = set ? "1" : "0";
			pos += length;
			break;
		case BLOB:
		case BLOB_VECTOR:
			int size = (value[pos] & 0xFF) | (value[pos + 1] & 0xFF) << 8 | (value[pos + 2] & 0xFF) << 16
					| (value[pos + 3] & 0xFF) << 24;
			pos += 4;
			result = new String(value, pos, size, ISO);
			pos += size;
			break;
		default:
			result = new String(value, pos, length, ISO);
			pos += length;
			break;
		}
		offset.value = Integer.valueOf(pos);
		return result;
	}
}
