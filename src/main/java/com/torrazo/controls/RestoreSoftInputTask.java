/*
 * Posted after the edit dialog closes; runs restoreSoftInput, which skips the reset if another
 * dialog has locked input since.
 */
package com.torrazo.controls;

class RestoreSoftInputTask implements Runnable {
	final EditDialog editDialog;

	RestoreSoftInputTask(EditDialog editDialog) {
		this.editDialog = editDialog;
	}

	@Override
	public void run() {
		editDialog.restoreSoftInput();
	}
}
