/*
 * Reference to a record that also keeps a data view index. Parse builds one from an
 * "index,recordIndex" string.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.richclient.data.ClientDataView;

public class RecordRef extends Reference {
	public final int index; // index of the parent dataview

	public RecordRef(int index, BaseRecord keyMode) {
		super(keyMode);
		this.index = index;
	}

	public static RecordRef parse(String recRefStr, ClientDataView dView) {
		// sample recRefStr: "0,3"

		int comaIdx = recRefStr.indexOf(",");
		// For "0,3" the index is 0 and record 3 is fetched from dView. Input without a comma makes
		// substring(0, -1) throw.
		int dViewIdx = Integer.parseInt(recRefStr.substring(0, comaIdx));
		int recIdx = Integer.parseInt(recRefStr.substring(comaIdx + 1));

		return new RecordRef(dViewIdx, dView.getRecordByIndex(recIdx));
	}

	@Override
	public Reference copy() {
		// Keeps the same index and passes the current referent to the new reference.
		return new RecordRef(index, (BaseRecord) getReferent());
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * @return the record
	 */
	public BaseRecord getRecord() {
		return (BaseRecord) getReferent();
	}
}
