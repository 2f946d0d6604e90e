/*
 * Pairs success and failure with the codes 1 and 0, and registers each constant in a lookup map as
 * it is built.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import android.util.SparseArray;

enum ResultStatus {

	SUCCESS(1), FAILED(0);

	private int code;
	private static SparseArray lookup;

	private ResultStatus(int code) {
		this.code = code;
		this.getLookup().put(code, this);

	}

	/**
	 * The first constant constructed creates the map here.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (ResultStatus.class) {
				if (lookup == null)
					lookup = new SparseArray();
			}
		}
		return lookup;
	}

}
