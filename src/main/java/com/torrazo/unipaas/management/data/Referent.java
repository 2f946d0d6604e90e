package com.torrazo.unipaas.management.data;

/**
 * Must be implemented by classes that are the referents of Reference objects.
 */
public interface Referent {
	/**
	 * Reference acquires once on creation and releases only while hasReferences is true.
	 */
	public void acquire();
	public void release();
	public boolean hasReferences();
}
