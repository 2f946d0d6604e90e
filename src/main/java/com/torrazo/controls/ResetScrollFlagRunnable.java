/*
 * Clears the table list's scroll-suppression flag; the scroll listener schedules it 500 ms after
 * scrolling goes idle.
 */
package com.torrazo.controls;

class ResetScrollFlagRunnable implements Runnable {
	final TableList list;

	ResetScrollFlagRunnable(TableList list) {
		this.list = list;
	}

	public void run() {
		this.list.scrollSuppressed = false;
	}
}
