/*
 * On any dismissal of the edit dialog, commits the edited text, clears the static soft-input lock,
 * and schedules the soft-input mode restore 200 ms later on the shared handler.
 */
package com.torrazo.controls;

import android.content.DialogInterface;

class EditDialogDismissListener implements DialogInterface.OnDismissListener {
	final EditDialog editDialog;
	EditDialogDismissListener(EditDialog editDialog) {
		this.editDialog = editDialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		editDialog.commitText();
		EditDialog.softInputLocked = false;
		EditDialog.handler.postDelayed(editDialog.restoreSoftInputTask, 200L);
	}
}
