package com.torrazo.unipaas.env;

import android.util.SparseArray;

public enum SystemColor {
	 COLOR_SCROLLBAR(1), COLOR_BACKGROUND(2), COLOR_ACTIVECAPTION(3), COLOR_INACTIVECAPTION(4), COLOR_MENU(5),
	 COLOR_WINDOW(6), COLOR_WINDOWFRAME(7), COLOR_MENUTEXT(8), COLOR_WINDOWTEXT(9),
	 COLOR_CAPTIONTEXT(10), COLOR_ACTIVEBORDER(11), COLOR_INACTIVEBORDER(12),
	 COLOR_APPWORKSPACE(13), COLOR_HIGHLIGHT(14), COLOR_HIGHLIGHTTEXT(15),
	 COLOR_BTNFACE(16), COLOR_BTNSHADOW(17), COLOR_GRAYTEXT(18),
	 COLOR_BTNTEXT(19), COLOR_INACTIVECAPTIONTEXT(20), COLOR_BTNHIGHLIGHT(21),
	 COLOR_3DDKSHADOW(22), COLOR_3DLIGHT(23), COLOR_INFOTEXT(24), COLOR_INFOBK(25),
	 UNDEFINED(26);

	private int value;

	/**
	 * The value-to-object map
	 */
	private static SparseArray valueMap;

	private SystemColor(int value) {
		this.value = value;
		// Enum constants are built before static initializers run, so the map is created on demand
		// through getValueMap rather than by a field initializer.
		getValueMap().put(value, this);
	}

	/**
	 * Return the value-to-object map, creating it on first use.
	 * 
	 * @return the value-to-object map
	 */
	private static SparseArray getValueMap() {
		if (valueMap == null) {
			synchronized (SystemColor.class) {
				if (valueMap == null) {
					valueMap = new SparseArray();
				}
			}
		}
		return valueMap;
	}

	/**
	 * Return the SystemColor matching the given value (0 means UNDEFINED).
	 * 
	 * @param value
	 *            the value of the Color
	 * @return the SystemColor matching the given value.
	 */
	public static SystemColor fromValue(int value) {
		// 0 is mapped to UNDEFINED. Any other value not in the enum gives null from the
		// SparseArray.
		if(value == 0)
			value = 26;
		SystemColor result = (SystemColor) getValueMap().get(value);

		return result;
	}
}
