/*
 * Checked exception that carries a BoundViolation and builds its message from that reason.
 */
package com.torrazo.unipaas.management.data;

public class RecordBoundException extends Exception {

	private BoundViolation reason = BoundViolation.NONE;

	public RecordBoundException(BoundViolation reason) {
		// Any reason other than TOP or REC_SUFFIX_FAILED, NONE included, gets the "bottom"
		// message.
		super(reason == BoundViolation.REC_SUFFIX_FAILED ? "Record Suffix Failed" : "Record out of the " + (reason == BoundViolation.TOP ? "top" : "bottom") + " bound of the Data View");
		this.reason = reason;
	}

	/**
	 * Suffix failures and NONE are not treated as out of bounds.
	 */
	public final boolean isOutOfBounds() {
		return (reason == BoundViolation.TOP || reason == BoundViolation.BOTTOM);
	}
}
