/*
 * Holds three public string parts that start empty and are joined with underscores into one key
 * string.
 */
package com.torrazo.unipaas.util;

public class CompositeKey {
    public String part1;
    public String part2;
    public String part3;

    public CompositeKey() {
        part1 = new String();
        part2 = new String();
        part3 = new String();
    }

    /**
     * For example, parts "a", "b" and "c" give "a_b_c", and a freshly built key gives "__".
     */
    public String toString() {
        String res = new String();
        res = part1;
        res += "_";
        res += part2;
        res += "_";
        res += part3;
        return res;
    }
}
