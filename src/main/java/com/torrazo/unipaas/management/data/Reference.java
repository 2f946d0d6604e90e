/*
 * Holds one counted reference to a Referent. The constructor calls acquire, and the matching
 * release happens once, either through execute or, as a fallback, in finalize. The disposed flag
 * turns any later release attempt into a no-op. Subclasses supply copy, which clone uses, and each
 * instance takes a serial from a static counter that toString shows in log output.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.richclient.util.Callback;
import com.torrazo.util.AppLogger;
import com.torrazo.util.LogLevel;

/**
 * Used to automatically acquire and release a Referent object.
 */
public abstract class Reference implements Callback {
	static int instanceCount = 0; // counts created references
	/**
	 * Each construction increments the shared counter, so serials follow creation order starting
	 * at 1.
	 */
	int serial = ++instanceCount;

	private Referent referent;
	boolean disposed = false;

	protected Reference(Referent referent) {
		this.referent = referent;
		// The creation message is logged only when the log level is at or above DEVELOPMENT.
		if (AppLogger.getInstance().getLevel().ordinal() >= LogLevel.DEVELOPMENT
				.ordinal())
			AppLogger.getInstance().logDevelopment(
					"Creating " + this.toString());

		referent.acquire();
	}

	/**
	 * Releases the referent unless this reference is already disposed. If the referent reports no
	 * references, the error is logged, thrown, caught and printed, and release is skipped.
	 */
	private void releaseReference(boolean assumeGcDisposed) {
		try {
			if (!disposed) {
				if (!getReferent().hasReferences()) {
					if (AppLogger.getInstance().getLevel().ordinal() >= LogLevel.DEVELOPMENT
							.ordinal())
						AppLogger.getInstance()
								.logSupport(
										false,
										"Referent does not have any more references: "
												+ getReferent(),
										new Object[] {});
					throw new Exception(
							"Referent does not have any more references. See DEV level log.");
				}
				getReferent().release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try, so even a failed release marks the reference disposed and a second
		// call does nothing.
		disposed = true;
	}

	public abstract Reference copy();

	public Object clone() {
		return copy();
	}

	@Override
	public void execute() {
		AppLogger.getInstance().logDevelopment("Disposing " + this);
		releaseReference(true);
	}

	/**
	 * Releases the referent when a reference is collected without execute having run; after
	 * execute, the disposed flag makes this a no-op.
	 */
	protected void finalize() throws Throwable {
		AppLogger.getInstance().logDevelopment("Finalizing " + this);
		releaseReference(false);
		super.finalize();
	}

	public Referent getReferent() {
		return referent;
	}

	public String toString() {
		return "{Reference " + serial + " to: " + getReferent().toString()
				+ "}";
	}
}
