package com.torrazo.richclient.util;

/**
 * Binary min-heap of Comparable elements, kept in an array starting at index 1.
 */
public class BinaryHeap {

	private Object[] elements;
	private int size;

	public BinaryHeap() {
		// Slot 0 is never used, so a length of 12 holds 11 elements before add has to grow.
		elements = new Object[8 + 4];
	}

	/**
	 * Grows the array by multiplying its length by 4 until it is bigger than
	 * minCapacity. Lengths that would pass 0x3fffffff are set to
	 * Integer.MAX_VALUE.
	 * 
	 * @param minCapacity
	 * @throws Exception
	 *             if minCapacity is Integer.MAX_VALUE
	 */
	private void grow(int minCapacity) throws Exception {
		// With length 12 and minCapacity 12 the loop gives 48. The check for Integer.MAX_VALUE
		// above lets the loop end, because a capped length of Integer.MAX_VALUE is always bigger
		// than minCapacity.
		int oldCapacity = elements.length;
		if (minCapacity >= oldCapacity) {
			if (minCapacity == Integer.MAX_VALUE) {
				throw new Exception();
			}
			int newCapacity = oldCapacity;
			while (newCapacity <= minCapacity) {
				if (newCapacity >= 0x3fffffff) {
					newCapacity = Integer.MAX_VALUE;
				} else {
					newCapacity <<= 2; // multiply by 4
				}
			}
			Object[] newarr = new Object[newCapacity];
			for (int i = 0; i < elements.length; i++) { // Copy the items from
				// the original array into the new array
				newarr[i] = elements[i];
			}
			elements = newarr;
		}
	}

	/**
	 * Moves the element at index k up while it is smaller than its parent.
	 * 
	 * @param k
	 *            - index of the element being moved
	 */
	private void siftUp(int k) {
		int j;// j represents the index of the parent
		while (k > 1) { // index 1 is the top of the tree
			j = k >> 1; // dividing by 2
			// Stops when the parent is not bigger, so equal elements are not swapped.
			if (((Comparable) elements[j]).compareTo((Comparable) elements[k]) <= 0) {
				break;
			}
			Object e = elements[j]; // we switch elements
			elements[j] = elements[k]; // between the parent and child
			elements[k] = e;
			k = j;
		}
	}

	/**
	 * Moves the element at index k down while it is bigger than its smaller
	 * child.
	 * 
	 * @param k
	 *            - index of the element being moved
	 */
	private void siftDown(int k) {
		int smallest;
		while (true) {
			smallest = k << 1; // multiplying by 2 gives the left child index
			// smallest <= 0 catches k << 1 overflowing for very large k.
			if (smallest > size || smallest <= 0) {
				return;
			}
			// A right child exists only when the left child is not the last element.
			if (smallest < size && ((Comparable) elements[smallest]).compareTo((Comparable) elements[smallest + 1]) > 0) {
				// leftChild > rightChild
				smallest++; // right child
			}
			if (((Comparable) elements[k]).compareTo((Comparable) elements[smallest]) <= 0) {
				return;
			}
			Object tmp = elements[smallest];
			elements[smallest] = elements[k];
			elements[k] = tmp;
			k = smallest;
		}
	}

	public int size() {
		return this.size;
	}

	public boolean add(Object e) throws Exception {
		if (e == null) {
			throw new Exception();
		}
		// size is raised first because elements sit at 1..size, so the new slot is at index size.
		size++;
		if (size >= elements.length) {
			grow(size);
		}
		elements[size] = e;
		siftUp(size);
		return true;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		for (int i = 1; i <= size; i++) {
			elements[i] = null;
		}
		size = 0;
	}

	/**
	 * Returns null on an empty heap.
	 */
	public Object poll() {
		Object result = null;
		if (size != 0) {
			result = elements[1];
			// With one element this copies the root onto itself, and the next line then nulls it.
			elements[1] = elements[size];
			elements[size--] = null;
			if (size > 1) {
				siftDown(1);
			}
		}
		return result;
	}
}
