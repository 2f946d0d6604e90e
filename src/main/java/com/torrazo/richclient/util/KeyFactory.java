/*
 * Builds ClassIdKey values; task tags and TaskDataSource ids share the TaskDataSource class, so
 * keyOf(n) equals keyOfRt of a source whose getId() is n, while controls key on their DC values
 * id.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.gui.Control;

public final class KeyFactory {

	public static ClassIdKey keyOf(int taskTag) {
		return new ClassIdKey(TaskDataSource.class, taskTag);
	}

	public static ClassIdKey keyOfRt(TaskDataSource par) {
		return new ClassIdKey(TaskDataSource.class, par.getId());
	}

	public static ClassIdKey keyOfControl(Control par) {
		return new ClassIdKey(DCValues.class, par.getDcValuesId());
	}

	public static ClassIdKey keyOfClass(Class class_, int id) {
		return new ClassIdKey(class_, id);
	}

}
