package com.torrazo.richclient.runtime;

/**
 * The runtime check of a field's value against its boundaries: resolve the boundary expressions,
 * then match values against them. Boundary is the implementation.
 */
public abstract class RuntimeType {

	/**
	 * compute the boundaries' values; with fill an open boundary gets the extreme value of the type
	 */
	public abstract void resolve(boolean fill);

	/**
	 * @return true when the value lies within the boundaries
	 */
	public abstract boolean matches(String value, boolean isDefault);
}
