package com.torrazo.util;

import java.util.Hashtable;

/**
 * A set of unique objects.
 * 
 */
public class ObjectSet
{
	Hashtable map; // a set implemented as a Hashtable with true values;

	/**
	 * Constructs an empty set.
	 */
	public ObjectSet()
	{
		map = new Hashtable();
	}

	/**
	 * Add an object to the set
	 * 
	 * @param o
	 *            The object to be added to the set
	 */
	public void add(Object o)
	{
		// Adding an object twice keeps one entry. Hashtable throws NullPointerException for null,
		// in contains too.
		map.put(o, true);
	}

	/**
	 * Find out whether the object is in the set.
	 * 
	 * @param o
	 *            The object to search for
	 */
	public boolean contains(Object o)
	{
		return map.containsKey(o);
	}
}
