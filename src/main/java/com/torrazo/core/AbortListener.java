/*
 * Abort button handler: writes result code 3 into the shared LocationData before dismissing, so
 * the code is in place when the dismiss listener wakes the waiting thread.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class AbortListener implements DialogInterface.OnClickListener {
     
 	final LocationData messageState;

	AbortListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Abort
		messageState.flags = 3;
		dialog.dismiss();
	}
	
}
