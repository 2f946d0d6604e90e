package com.torrazo.util;

/**
 * Implemented to select objects; accept returns true to keep the given object.
 */
public interface ObjectFilter {
	/// <summary>
	///   Decides whether the given object is accepted.
	/// </summary>
    /// <param name="objToCheck">Object to check.</param>
    public boolean accept(Object objToCheck);
}
