/*
 * Maps single-character row action codes to enum constants: each constructor registers its
 * constant in a lookup table keyed by its code, which fromCode reads back, returning null for
 * unregistered codes.
 */
package com.torrazo.unipaas.management.data;

import android.util.SparseArray;

public enum RowAction
{
	UPDATE('u'),
	INSERT('i'),
	DELETE('d'),
	NONE(' ');

	private int code;	

	RowAction(int code) {
		this.code = code;
		// The table is created on demand in a nested holder because the enum's own static fields
		// are not yet initialized while its constants are constructed.
		codeMap().put(code, this);
	}

	public int getCode() {
		return code;
	}

	public static RowAction fromCode(int code) {
		return (RowAction) codeMap().get(code);
	}
	private static void spawn() {
		if ( CodeToRowActionMap.lookup == null) {
			synchronized ( RowAction.class){
				if ( CodeToRowActionMap.lookup == null)
				{
					 CodeToRowActionMap.lookup = new SparseArray<RowAction>();
				}
			}
		}
	}
	private static SparseArray codeMap() {
		spawn();
		return  CodeToRowActionMap.lookup;
	}
	/**
	 * code to action map, created once on the first request
	 */
	private static class CodeToRowActionMap {
		private static SparseArray<RowAction> lookup
			= null;
	}
	

}
