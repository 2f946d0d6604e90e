/*
 * FIFO queue over an ArrayList; enqueue and dequeue lock the instance, and dequeue takes from the
 * front, returning null when empty.
 */
package com.torrazo.richclient.util;

import java.util.ArrayList;

public class SyncQueue{

	private ArrayList items = new ArrayList();
		
	public final synchronized Object dequeue()
	{ // return null if empty
		Object res = null;
		if (items.size() > 0) {
			res = items.get(0);
			items.remove(0);
		}
		return res;
	}

	public final synchronized void enqueue(final Object item)
	{
		items.add(item);
	}
		
	public final boolean isEmpty()
	{
		return items.isEmpty();
	}

	public final int size(){
		return items.size();
	}
}
