package com.torrazo.unipaas.management.data;

/**
 * Blob values come from the server as a byte stream: two hex digits a byte. The runtime keeps
 * them as a string of one char a byte.
 */
public final class BlobConverter {

	private BlobConverter() {
	}

	/**
	 * @param byteStream the hex digits of the bytes
	 * @return the bytes as chars
	 */
	public static String convert(String byteStream) {
		if (byteStream == null)
			return null;
		StringBuilder sb = new StringBuilder(byteStream.length() / 2);
		for (int i = 0; i + 1 < byteStream.length(); i += 2)
			sb.append((char) Integer.parseInt(byteStream.substring(i, i + 2), 16));
		return sb.toString();
	}
}
