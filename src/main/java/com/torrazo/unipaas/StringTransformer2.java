/*
 * String mapping that EventHub uses for translateString and getLabel, through two separate fields.
 */
package com.torrazo.unipaas;

public interface StringTransformer2 {
    String transform(String key);
}
