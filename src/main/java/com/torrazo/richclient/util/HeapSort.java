package com.torrazo.richclient.util;

/**
 * implementation of an heap sort main function heapSort(array). array elements
 * must implement the Comparable interface, a natural ascending order is set by
 * comparable::compareTo()
 */
public class HeapSort {
	private static int leftChild(int i) {

		return i * 2 + 1;
	}

	private static int rightChild(int i) {

		return i * 2 + 2;
	}

	/**
	 * Sorts in place in ascending order using a max-heap with children at 2i+1 and 2i+2. Null
	 * elements or incomparable pairs throw from compareTo.
	 */
	public static void heapSort(Comparable a[]) {

		int root;
		int lastElem;
		int parent;
		Comparable temp;
		boolean done;

		int numElems = a.length;

		if (numElems <= 1) {
			return;
		}

		// build heap -- take root as first element

		for (lastElem = numElems - 1, parent = numElems / 2; parent > 0; ) {
			parent--;
			root = parent;
			for (done = false; !done;) {
				int left = leftChild(root);
				int right = rightChild(root);

				int maxChild = root;

				if (left <= lastElem) {
					if (a[left].compareTo(a[maxChild]) > 0) {
						maxChild = left;
					}
				}
				if (right <= lastElem) {
					if (a[right].compareTo(a[maxChild]) > 0) {
						maxChild = right;
					}
				}
				if (maxChild != root) {
					temp = a[maxChild];
					a[maxChild] = a[root];
					a[root] = temp;
				}
				if (maxChild == root) {
					done = true;
				}
				else {
					root = maxChild;
				}
			}
		}

		// Now process the max at the root of the heap

		lastElem = numElems - 1;
		while (true) {
			// Swap first element (root)
			// with i (last at time i)

			lastElem--;
			numElems--;
			temp = a[numElems];
			a[numElems] = a[0];
			a[0] = temp;

			// Now keep walking down tree by swapping end with largest
			// child (start at root = 0) & stop at end of heap, not whole array.

			for (done = false, root = 0; !done;) {
				int left = leftChild(root);
				int right = rightChild(root);

				int maxChild = root;

				if (left <= lastElem) {
					if (a[left].compareTo(a[maxChild]) > 0) {
						maxChild = left;
					}
				}
				if (right <= lastElem) {
					if (a[right].compareTo(a[maxChild]) > 0) {
						maxChild = right;
					}
				}
				if (maxChild != root) {
					temp = a[maxChild];
					a[maxChild] = a[root];
					a[root] = temp;
				}
				if (maxChild == root) {
					done = true;
				}
				else {
					root = maxChild;
				}
			}

			// Tested after the swap, so the final pair at indices 0 and 1 is still exchanged.
			if (numElems <= 1) {
				return;
			}
		}
	}
}
