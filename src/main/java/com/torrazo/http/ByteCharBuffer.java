/*
 * Builds a string from a mix of raw bytes and ready chars, in the order they arrive. Bytes wait in
 * byteBuffer until a char is appended or build is called; then the whole run is decoded with the
 * given encoding into charBuffer. Neither array grows past the capacity given at construction.
 */
package com.torrazo.http;

import android.util.Xml;

import java.nio.charset.Charset;

public class ByteCharBuffer {

    private byte             byteBuffer[];
    private char             charBuffer[];
    private int              byteCount;
    private int              charCount;
    private Xml.Encoding     encoding;
    private int              capacity;

    public ByteCharBuffer(int i, Xml.Encoding encoding) {
        this.capacity = i;
        this.encoding = encoding;
        charBuffer = new char[capacity];
    }

    private void flushBytes() {
        if (byteCount > 0) {
            // The charset name is the enum name with '_' replaced by '-', so UTF_8 becomes UTF-8.
            String s = new String(byteBuffer, 0, byteCount,
                    Charset.forName(encoding.name().replace('_', '-')));
            s.getChars(0, s.length(), charBuffer, charCount);
            charCount += s.length();

            byteCount = 0;
        }
    }

    public final String build() {
        if (byteCount > 0) {
            flushBytes();
        }
        return charCount > 0 ? new String(charBuffer, 0, charCount) : "";
    }

    public final void appendByte(byte byte0) {
        if (byteBuffer == null) {
            byteBuffer = new byte[capacity];
        }
        byteBuffer[byteCount++] = byte0;
    }

    public final void appendChar(char c) {
        // Pending bytes are decoded first so that they stay ahead of this char.
        if (byteCount > 0) {
            flushBytes();
        }
        charBuffer[charCount++] = c;
    }
}
