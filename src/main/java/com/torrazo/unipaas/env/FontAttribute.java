package com.torrazo.unipaas.env;

import android.util.SparseArray;

/**
 * Bit flags combined with | into a font style. For example, bold and underline give 1 | 8 = 9.
 */
public enum FontAttribute {
	FontAttributeBold(1), FontAttributeItalic(2), FontAttributeStrikethrough(4), FontAttributeUnderline(8), FontAttributeDefault(
			0x10000000);

	private int value;

	/**
	 * The value-to-object map
	 */
	private static SparseArray valueMap;

	private FontAttribute(int value) {
		this.value = value;
		// Enum constants are built before static initializers run, so the map is reached through a
		// method that creates it on demand. An initializer on valueMap would replace the filled
		// map after the constants are built.
		getValueMap().put(value, this);
	}

	/**
	 * Return the value-to-object map, creating it on first use.
	 * 
	 * @return the value-to-object map
	 */
	private static SparseArray getValueMap() {
		if (valueMap == null) {
			synchronized (FontAttribute.class) {
				if (valueMap == null) {
					valueMap = new SparseArray();
				}
			}
		}
		return valueMap;
	}

	/**
	 * Return the bit value of this attribute.
	 * 
	 * @return the attribute's value
	 */
	public int getValue() {
		return value;
	}

}
