package com.torrazo.unipaas.management.data;

/**
 * A record of a data view, as far as the management layer sees it: it is referred to by
 * RecordRef objects (reference counted) and knows whether its values have been computed.
 */
public abstract class BaseRecord implements Referent {

	// how many references want this record
	private int refCount;

	// the values of the record have been computed
	private boolean computed;

	@Override
	public void acquire() {
		refCount++;
	}

	@Override
	public void release() {
		refCount--;
	}

	@Override
	public boolean hasReferences() {
		return refCount > 0;
	}

	/**
	 * @return true when the record has been computed
	 */
	public boolean isComputed() {
		return computed;
	}

	public void setComputed(boolean computed) {
		this.computed = computed;
	}
}
