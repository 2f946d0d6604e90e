package com.torrazo.util;

import android.util.SparseArray;

public enum TransactionMode
{
	/**
	 * End the all pending transaction and always start a new one. Rollback and stay in transaction
	 * remains in transaction
	 */
	DEFERRED(68),
	
	/**
	 * If there is a pending transaction Start a new one and both act as one. Rollback rollback's
	 * all the pending transactions and ends the last one. In case of Rollback and stay in
	 * transaction the Tran Level is saved.
	 */
	NESTED_DEFFERED(78),

	/**
	 * Rollback, Start transaction and Commit will do nothing with the database. Support wont rely
	 * on the Support but only on the Trans Level. The relevant Support should be enabled after
	 * commit
	 */
	PHYSICAL(80),

	/**
	 * Nested transaction only if there is an active transaction. Rollback rollback the current
	 * transaction and remain in the pending one. In case of Rollback and stay in transaction no
	 * transaction is opened
	 */
	WITHIN_ACTIVE_TRANS(87),

	/**
	 * Transaction control is not taking part for a specific task. Rollback will do nothing. The
	 * relevant Support will be disabled. Commit will switch to physical mode.
	 */
	NONE(79);

    /**
     * Must stay without an initializer. Static initializers run after the constants, so one would
     * discard the codes they registered.
     */
    private static SparseArray codeMap;

	/**
	 * Returns null for a code that no constant uses; the inverse of getCode.
	 */
	public static TransactionMode fromCode(final int tranMod) {
        return (TransactionMode)getCodeMap().get(tranMod);
    }

    private static SparseArray getCodeMap() {
        if (codeMap == null)
            synchronized (TransactionMode.class) {
                if (codeMap == null)
                    codeMap = new SparseArray();
            }

        return codeMap;
    }

    private TransactionMode(final int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

	public int getCode() {
		return code;
	}

	private int code;
}
