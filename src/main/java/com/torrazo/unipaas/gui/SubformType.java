package com.torrazo.unipaas.gui;

import android.util.SparseArray;

/// <summary>
/// Enumeration that describes the possible types of subform
/// </summary>
public enum SubformType {
	/// <summary>
	/// Subform of type program
	/// </summary>
	CTRL_SUBFORM_PROGRAM(1),

	/// <summary>
	/// Subform of type subtask
	/// </summary>
	CTRL_SUBFORM_SUBTASK(2),

	/// <summary>
	/// Subform of type form
	/// </summary>
	CTRL_SUBFORM_FORM(3),

	/// <summary>
	/// Not a subform
	/// </summary>
	CTRL_SUBFORM_NONE(4);

	private int code;

	private SubformType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * No initializer: constants register their codes first, and an initializer would discard them.
	 */
	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (SubformType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for an unknown code, e.g. 0. CTRL_SUBFORM_NONE is code 4, so it is distinct
	 * from a missing code.
	 */
	public static SubformType fromCode(int code) {
		return (SubformType) getLookup().get(code);
	}
}
