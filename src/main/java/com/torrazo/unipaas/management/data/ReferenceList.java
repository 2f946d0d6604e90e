/*
 * Holds a list of Reference objects. execute disposes them all in list order, and copy or clone
 * builds a new list holding each item's own copy.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.ResizableList;
import com.torrazo.richclient.util.Callback;

import java.util.Iterator;

/**
 * Contains a list of references.
 */
public class ReferenceList implements Callback, Iterable {
	ResizableList items = new ResizableList();

	public Reference getReference(int idx) {
		return (Reference) items.get(idx);
	}

	@Override
	public void execute() {
		for (int i = 0; i < items.size(); i++) {
			((Callback) items.get(i)).execute();
		}
	}

	public void add(Reference ref) {
		items.add(ref);
	}

	public ReferenceList copy() {
		ReferenceList refs = new ReferenceList();
		for (int i = 0; i < items.size(); i++) {
			// Uses each Reference's own copy, so the new list holds new Reference objects, not the
			// same instances.
			refs.add(getReference(i).copy());
		}
		return refs;
	}

	public Object clone() {
		return copy();
	}

	public Iterator iterator() {
		return items.iterator();
	}
}
