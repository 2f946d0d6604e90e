package com.torrazo.util;

/**
 * The state of a view control kept between refreshes of the view.
 */
public class StateCache {

	public StateCache() {
	}
}
