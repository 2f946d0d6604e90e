/*
 * Where the startup URL came from; a COMMAND_LINE fetch saves its URL, and SETTINGS is set by the
 * settings dialog.
 */
package com.torrazo.richclient;

import android.util.SparseArray;

enum StartupSource {
	EXECUTION_PROPERTIES(1), COMMAND_LINE(2), SETTINGS(3);

	private int code;

	private StartupSource(int code) {
		this.code = code;
		getCodeMap().put(code, this);
	}

	private static SparseArray codeMap;

	private static SparseArray getCodeMap() {
		if (codeMap == null) {
			synchronized (StartupSource.class) {
				if (codeMap == null) {
					codeMap = new SparseArray();
				}
			}
		}
		return codeMap;
	}
}
