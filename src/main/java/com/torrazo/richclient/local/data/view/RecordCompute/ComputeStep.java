/*
 * Subclasses implement evaluate and return a ComputeResult that carries any error. The
 * RecordViewController stored by setOwner is how steps reach the data file and the record store.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.RecordViewController;
import com.torrazo.unipaas.management.data.DataAccessor;

public abstract class ComputeStep {

	private RecordViewController owner;
	public abstract ComputeResult evaluate(DataAccessor data, boolean checkData, boolean checkEmpty, boolean ignoreModified);

	public final void setOwner(RecordViewController owner) {
		this.owner = owner;
	}

	public final RecordViewController getOwner() {
		return owner;
	}
}
