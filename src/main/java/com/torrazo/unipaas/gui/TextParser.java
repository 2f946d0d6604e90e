package com.torrazo.unipaas.gui;

import java.util.ArrayList;

/**
 * Splits a text into the segments between its delimiters ({@link TextSegment}: start, end, index).
 */
class TextParser {
    final String text;

    TextParser(String text) {
        this.text = text != null ? text : "";
    }

    /**
     * @return the segments of the text between the delimiter characters, in order
     */
    ArrayList<TextSegment> split(char delimiter) {
        ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == delimiter) {
                segments.add(new TextSegment(this, start, i, segments.size()));
                start = i + 1;
            }
        }
        return segments;
    }

    /**
     * @return the text of a segment
     */
    String getText(TextSegment segment) {
        if (segment.builder != null) {
            return segment.builder.toString();
        }
        return text.substring(segment.start, segment.end);
    }
}
