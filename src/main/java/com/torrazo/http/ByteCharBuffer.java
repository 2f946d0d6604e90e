package com.torrazo.http;

import android.util.Xml;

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
            for (int k = 0; k < byteCount; k++) {
                charBuffer[charCount++] = (char) byteBuffer[k];
            }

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
        if (byteCount > 0) {
            flushBytes();
        }
        charBuffer[charCount++] = c;
    }
}
