/*
 * Kinds of boundary, used as flags in the EnumSet passed to BoundaryList.getGatewayList. Each
 * constant registers its code in a map that is created lazily, since the constants are built
 * during class initialization, before any static initializer for the map could run.
 */
package com.torrazo.richclient.local.data.view.boundaries;

import android.util.SparseArray;

public enum BoundaryType {
	NONE(0), RANGE(1), LOCATE(2);

	private int code;
	private static SparseArray codeMap;

	private BoundaryType(int c) {
		this.code = c;
		getCodeMap().put(c, this);
	}

	// return a map from int to enum
	private static SparseArray getCodeMap() {
		if (codeMap == null) {
			synchronized (BoundaryType.class) {
				if (codeMap == null)
					codeMap = new SparseArray();
			}
		}
		return codeMap;
	}
}
