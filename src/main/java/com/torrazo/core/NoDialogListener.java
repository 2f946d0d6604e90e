/*
 * No handler in the neutral slot of the Yes/No/Cancel dialog: stores result code 7 in the shared
 * LocationData, then dismisses, which notifies the waiter.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class NoDialogListener implements DialogInterface.OnClickListener {

 	final LocationData messageState;

	NoDialogListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// No
		messageState.flags = 7;
		dialog.dismiss();
	}
	
}
