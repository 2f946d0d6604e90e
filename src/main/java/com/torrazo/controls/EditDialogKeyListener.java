/*
 * Makes the back key dismiss the edit dialog, which commits its text through the dismiss listener.
 */
package com.torrazo.controls;

import android.content.DialogInterface;
import android.view.KeyEvent;

class EditDialogKeyListener implements DialogInterface.OnKeyListener {
	final EditDialog editDialog;
	EditDialogKeyListener(EditDialog editDialog) {
		this.editDialog = editDialog;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			dialog.dismiss();
		// Returning false leaves the key unconsumed for the dialog's own handling.
		return false;
	}

}
