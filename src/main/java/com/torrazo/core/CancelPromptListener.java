/*
 * Cancel handler for the Yes/No/Cancel dialog: records result code 2 in the shared LocationData,
 * then dismisses so the dismiss listener can notify the waiter.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class CancelPromptListener implements DialogInterface.OnClickListener {
    
 	final LocationData messageState;

	CancelPromptListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cancel
		messageState.flags = 2;
		dialog.dismiss();
	}
	
}
