/*
 * Translates source field positions into target field positions by matching field ids, for copying
 * values read in source order into target order.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;

import java.util.ArrayList;
import java.util.Hashtable;

class FieldIndexMapper {

	private Hashtable indexMap;

	public FieldIndexMapper(ArrayList targetFields, ArrayList sourceFields) {
		indexMap = new Hashtable();

		// For each source index, the first target with an equal id wins. With source ids 5,7 and
		// target ids 7,9,5, the map holds 0→2 and 1→0.
		for (int i = 0; i < sourceFields.size(); i++)
			for (int j = 0; j < targetFields.size(); j++)
				if (((DbField) sourceFields.get(i)).getId() == ((DbField) targetFields.get(j)).getId()) {
					indexMap.put(i, j);
					break;
				}
	}

	/**
	 * Returns -1 for a source field that has no target with its id.
	 */
	public final int mapIndex(int sourceIndex) {
		if (indexMap.containsKey(sourceIndex))
			return (Integer) indexMap.get(sourceIndex);

		return -1;
	}
}
