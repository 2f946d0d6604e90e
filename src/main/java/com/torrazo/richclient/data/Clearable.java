package com.torrazo.richclient.data;

/**
 * an object whose content can be cleared
 */
public interface Clearable {
	/**
	 * Implementations empty their content; RecordsTable drops all its records here.
	 */
	public abstract void clear();
}
