/*
 * Holds one span from start to end, with its index and owning parser; builder starts out null.
 */
package com.torrazo.unipaas.gui;

class TextSegment {

    final TextParser owner;
    int start;
    int end;
    int index;
    StringBuilder builder;

    public TextSegment(TextParser owner, int start, int end, int index) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.index = index;
        this.builder = null;
    }
}
