package com.torrazo.unipaas.management.data;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.util.DataType;

/**
 * Reads a value of 32K or more from the values of a data view. Such a value comes in chunks:
 * the size header of the value has its high bit (0x8000) set and gives the size of the first
 * chunk; each chunk is followed by the 4 hex digits header of the next one, whose high bit is
 * set while more chunks follow.
 */
final class LargeValueReader {

	private LargeValueReader() {
	}

	/**
	 * @param value the values string
	 * @param size the size of the first chunk
	 * @param offset where the first chunk starts
	 * @param type the type of the value
	 * @param sb receives the value
	 * @param dontEncode the chunks are plain (not base64)
	 * @return the number of characters read from offset
	 */
	static int read(String value, int size, int offset, DataType type, StringBuilder sb, boolean dontEncode) {
		StringBuilder raw = new StringBuilder();
		int pos = offset;
		boolean more = true;
		while (more) {
			raw.append(value, pos, pos + size);
			pos += size;
			more = false;
			if (pos + 4 <= value.length()) {
				int header = StringUtils.parseWithRadix(value.substring(pos, pos + 4), 16);
				pos += 4;
				more = header >= 32768;
				size = more ? header - 32768 : header;
				if (!more) {
					// the last chunk
					raw.append(value, pos, pos + size);
					pos += size;
				}
			}
		}
		sb.append(dontEncode ? raw.toString() : Base64Codec.encodeChunked(raw.toString()));
		return pos - offset;
	}
}
