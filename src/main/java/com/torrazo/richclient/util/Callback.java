/*
 * Declares one action with no arguments and no result, run through execute().
 */
package com.torrazo.richclient.util;

public interface Callback {
	public void execute();
}
