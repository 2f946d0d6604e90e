/*
 * When the dialog's editor first gains focus after show, asks for the soft keyboard to be always
 * visible on the dialog window; focusHandled keeps later focus gains from repeating the request
 * until the next show.
 */
package com.torrazo.controls;

import android.view.View;
import android.view.WindowManager;

class EditFocusListener implements View.OnFocusChangeListener {
	final EditDialog editDialog;

	EditFocusListener(EditDialog editDialog) {
		this.editDialog = editDialog;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !editDialog.focusHandled) {
			editDialog.dialog
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			editDialog.focusHandled = true;
		}
	}

}
